/*
 * Holds one page of list results: the items, a total count and a type taken from the
 * LISTMODEL_TYPE constants.
 */
package com.mellario.appstore.activity.luckgame;

import java.util.ArrayList;

/**
 * 列表刷新Model
 */
public class ListModel {
	public final static int LISTMODEL_TYPE_BAGGAGE = 0;
	public final static int LISTMODEL_TYPE_ALLGOODS = 1;
	public final static int LISTMODEL_TYPE_USERGOODS = 2;
	public final static int LISTMODEL_TYPE_LOTTERYGOODS = 3;
	private final int total;
	private final int type;
	private final ArrayList<?> list;

	public ListModel(int total, ArrayList<?> list, int type) {
		super();
		this.total = total;
		// The list is stored as passed; AbsBaseAdapter treats a null list as the end of data.
		this.list = list;
		this.type = type;
	}

	public ArrayList<?> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}
}
