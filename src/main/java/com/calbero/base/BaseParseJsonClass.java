/*
 * Abstract base declaring parseJson(Context, String) and finishRequest(), both left for subclasses
 * to implement.
 */
package com.calbero.base;

import android.content.Context;

public abstract class BaseParseJsonClass {

	public abstract void parseJson(Context context, String jsonString);

	public abstract void finishRequest();
}
