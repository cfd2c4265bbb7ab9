/*
 * Provides a lazily created, unsynchronized shared instance that wraps AppNodes as the base node
 * of new CompositeNodes, singly or for a whole list.
 */
package com.mellario.appstore.net.loader.task;

import com.mellario.appstore.data.listdata.AppNode;
import com.mellario.appstore.data.listdata.CompositeNode;

import java.util.ArrayList;

/**
 * 将 AppNode 转换为 CompositeNode 的工具
 */
public class TempUtil {
	private static TempUtil instance;
	public static TempUtil getInstance(){
		if(instance == null){
			instance = new TempUtil();
		}
		return instance;
	}
	
	public CompositeNode changeAppNodeToComposite(AppNode node){
		CompositeNode compositeNode = new CompositeNode();
		compositeNode.setBaseNode(node);
		return compositeNode;
	}
	
	/**
	 * Keeps the input order; an empty list gives an empty result and a null list throws.
	 */
	public ArrayList<CompositeNode> changeListType(ArrayList<AppNode> list){
		ArrayList<CompositeNode> compositeList = new ArrayList<CompositeNode>();
		for(int i = 0 ; i < list.size() ; i++){
			compositeList.add(changeAppNodeToComposite(list.get(i)));
		}
		return compositeList;
	}
}
