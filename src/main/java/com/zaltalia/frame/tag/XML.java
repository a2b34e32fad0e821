/*
 * Marks a field with a view id and an adaptation status, kept at run time so reflection can read
 * them.
 */
package com.zaltalia.frame.tag;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id; adapt is handed to Adaptation.execute.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XML {
	int id();

	int adapt() default Adaptation.NONE;
}
