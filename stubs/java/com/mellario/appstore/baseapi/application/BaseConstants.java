/*
 * Stand-in for the host app's API: the base class of a plug-in's constants. The plug-in uses none
 * of its members.
 */
package com.mellario.appstore.baseapi.application;

public class BaseConstants {
}
