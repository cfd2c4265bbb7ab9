/*
 * Kinds of settings row; each Pref subclass sets one in its constructor.
 */
package com.mellario.appstore.data.entity.pref;

/**
 * 设置项类型
 */
public enum Type {
	TITLE, LIST, CHECKBOX, BUTTON, LABEL;
}
