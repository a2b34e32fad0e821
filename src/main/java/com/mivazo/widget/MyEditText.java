/*
 * EditText that caps text by a weighted length: characters 1–126 count half and all others count
 * one. The limit comes from the FRAME styleable (default 10) or from setMaxCount. After every
 * change a TextWatcher trims from the cursor backwards until the weighted length fits, then puts
 * the text and cursor back.
 */
package com.mivazo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivazo.heicar.R;

@SuppressLint("Recycle")
public class MyEditText extends EditText{
    /**
     * Limit in weighted units; the values 6 and 13 also change how calculateLength rounds.
     */
    private int max_count;
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FRAME);
        setMaxCount(a.getInt(46, 10));
        addTextChangedListener(mTextWatcher);
    }
    
    public void setMaxCount(int max_count){
        this.max_count=max_count;
    }
    
    
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            // "ab中" weighs 0.5 + 0.5 + 1 = 2.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Limit 6 rounds half units up, so three letters (1.5) count as 2. Limit 13 also switches
        // the field to email input on every call. Other limits use Math.round.
        if(max_count==6){
        	return (long) Math.ceil(len);
        }else if(max_count==13){
        	setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        	return Math.round(len+1)-1;
        }else{
        	return Math.round(len);
        }
    }
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            editStart = MyEditText.this.getSelectionStart();
            editEnd = MyEditText.this.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            removeTextChangedListener(mTextWatcher);

            // Each pass removes the char before the cursor and moves the cursor back. At limit 10,
            // 21 letters (10.5, rounded to 11) lose one. Too long a text set from code, with the
            // cursor at the start, loses its end.
            if (editStart <= 0 && calculateLength(s.toString()) > max_count) {
                editStart = editEnd = s.length();
            }
            while (calculateLength(s.toString()) > max_count) { // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Setting the trimmed text again and placing the cursor where deletion stopped keeps
            // typing at the same spot.
            setText(s);
            setSelection(editStart);

            // 恢复监听器
            addTextChangedListener(mTextWatcher);

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
}
