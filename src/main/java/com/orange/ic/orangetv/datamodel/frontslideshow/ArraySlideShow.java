/*
 * Holds a single list of SlideShows, exposed through a plain getter and setter.
 */
package com.orange.ic.orangetv.datamodel.frontslideshow;

import java.util.List;

public class ArraySlideShow {

private List<SlideShows> list;

public List<SlideShows> getList() {
return list;
}

public void setList(List<SlideShows> list) {
this.list = list;
}
}
