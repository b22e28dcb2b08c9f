/*
 * Serves a tree of TreeNode objects as a tree-table model whose columns come from parallel arrays.
 * Column i has the name colNames[i] and the type classesTypes[i], and its cell value comes from
 * calling the method named getterNames[i] on the node by reflection. Structure queries cast each
 * node to TreeNode. The column typed TreeTableInterface marks the tree column.
 */
package com.intel.ism.gui.treetable;

import java.lang.reflect.Method;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DynamicTreeTable implements TreeTableInterface {

	private Object root;
	private EventListenerList listenerList = new EventListenerList();
	private String[] colNames;
	private String[] getterNames;
	private String[] setterNames;
	private Class[] classesTypes;

	/**
	 * The arrays are stored as given and indexed by column, and every node later passed to this
	 * model must be a TreeNode because of the casts below.
	 */
	public DynamicTreeTable(TreeNode root, String[] colNames, String[] getterNames, String[] setterNames, Class[] classesTypes) {
		this.root = root;

		this.colNames = colNames;
		this.getterNames = getterNames;
		this.setterNames = setterNames;
		this.classesTypes = classesTypes;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object node, int i) {
		return ((TreeNode) node).getChildAt(i);
	}

	@Override
	public int getChildCount(Object node) {
            return ((TreeNode) node).getChildCount();
	}

	@Override
	public boolean isLeaf(Object node) {
            return ((TreeNode) node).isLeaf();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {

		// Linear scan comparing with equals; -1 means child is not one of parent's children.
		for (int i = 0; i < getChildCount(parent); i++) {

			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	@Override
	public int getIndexOfTreeColumn() {
		// TreeTableInterface.class is used as a marker type for the tree column; the first match
		// wins, and -1 means no column shows the tree.
		for(int idx = 0; idx < classesTypes.length; idx++) {
			if(classesTypes[idx] == TreeTableInterface.class) { return idx; }
		}
		return -1;
	}
	@Override
	public Class getColumnClass(int column) {

		if (classesTypes != null && column >= 0 && column < classesTypes.length) {
			return classesTypes[column];
		}
		return null;
	}

	@Override
	public int getColumnCount() {
		return colNames.length;
	}

	@Override
	public String getColumnName(int column) {
		if (classesTypes != null && column >= 0 && column < classesTypes.length) {
			return colNames[column];
		}
		return null;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		// A cell is editable when a setter name is configured for its column; the subclasses shown
		// override this rule.
		if (setterNames != null && setterNames[column] != null) {
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object aValue, Object node, int column) {
	}
	@Override
	public Object getValueAt(Object node, int column) {

		// Any failure is swallowed and the cell shows null, for example when the node has no
		// public no-arg method of that name, the column is past getterNames or the getter throws.
		try {
			// Cell values are read through the getter configured for the column
			Method s = node.getClass().getMethod(getterNames[column]);
			if (s == null) {
				return null;
			}
			Object result = s.invoke(node);
			return result;
		} catch (Throwable ex) {
		}
		return null;
	}

}
