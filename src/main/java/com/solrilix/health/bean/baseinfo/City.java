/*
 * Serializable city entry with an id, a name and a spelling string. The first character of the
 * spelling is the sort key for ordering the list.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class City implements Serializable,Comparable<City>{

	private static final long serialVersionUID = 3963638188647012785L;
	private String class_id;
	private String class_name;
	private String spell;
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getSpell() {
		return spell;
	}
	public void setSpell(String spell) {
		this.spell = spell;
	}

	

	/**
	 * Takes the first character of spell. An empty spell throws StringIndexOutOfBoundsException,
	 * and a null spell throws NullPointerException.
	 */
	public String getSortLetters(){  
		return spell.substring(0, 1);  
	}  
	
	@Override  
	public int compareTo(City another) {  
		// "@" on this side, or "#" on the other side, puts this city first. The mirror case puts
		// it last, and any other pair compares letters case-sensitively. So "b" sorts before "#".
		if (getSortLetters().equals("@")  
				|| another.getSortLetters().equals("#")) {  
			return -1;  
		} else if (getSortLetters().equals("#")  
				|| another.getSortLetters().equals("@")) { 
			return 1;  
		} else {  
			return getSortLetters().compareTo(another.getSortLetters());  
		}  
	}
}
