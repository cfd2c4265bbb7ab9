package com.mellario.appstore.widgets;

/**
 * Indicator bound to a ViewFlow. It gets the ViewFlow when attached, scroll origins while
 * scrolling, and view-switch callbacks through ViewSwitchListener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to the View.
	 * 
	 * @param view
	 *            The ViewFlow this indicator belongs to.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has been changed. An Indicator may implement this
	 * method to reflect the current position
	 * 
	 * @param h
	 *            The current horizontal scroll origin.
	 * @param v
	 *            The current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
