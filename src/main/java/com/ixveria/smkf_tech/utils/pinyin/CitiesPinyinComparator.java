/*
 * Sorts consultation beans for an indexed list. A nickname of "@" sorts first and "#" sorts last,
 * two equal markers tie, and any other pair is ordered by user name.
 */
package com.ixveria.smkf_tech.utils.pinyin;

import com.ixveria.smkf_tech.beans.GraphicConsultationBean;

import java.util.Comparator;

public class CitiesPinyinComparator implements Comparator<GraphicConsultationBean> {

	
	public int compare(GraphicConsultationBean o1, GraphicConsultationBean o2) {
		
		if (o1.getNickName().equals(o2.getNickName())
				&& (o1.getNickName().equals("@") || o1.getNickName().equals("#"))) {
			return 0;
		} else if (o1.getNickName().equals("@")
				|| o2.getNickName().equals("#")) {
			return -1;
		} else if (o1.getNickName().equals("#")
				|| o2.getNickName().equals("@")) {
			return 1;
		} else {
			// Plain String order on user names, which is case-sensitive.
			return o1.getUserName().compareTo(o2.getUserName());
		}
	}
}
