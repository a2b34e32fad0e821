/*
 * Keeps one selected button among several: each ButtonState's Model notifies this group, which
 * resets the previously current button to normal and remembers the new one. The first argument
 * starts as current.
 */
package com.mivazo.listener;

import android.widget.Button;

import java.util.Observable;
import java.util.Observer;

public class ButtonGroup implements Observer {

    private ButtonState btn;

    public ButtonGroup(ButtonState... args) {
        super();
        for (ButtonState v : args) {
            v.getModel().addObserver(this);
            if (btn == null) {
                btn = v;
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notified object must be a ButtonState, so the Button passed to onStateChanged has to
        // implement it.
        ButtonState btn_ = (ButtonState) arg;
        if (btn != null && btn_ != btn) {
            btn.setBackgroundNormal();
        }
        btn = btn_;
    }

    public static class Model extends Observable {
        public void onStateChanged(Button button) {
            setChanged();
            notifyObservers(button);
        }
    }

    public interface ButtonState {
        void setBackgroundNormal();

        void setBackgroundSelected();

        Model getModel();
        
        ButtonState lock(int color,int bgColor);
    }
}
