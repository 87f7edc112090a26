/*
 * Declares an empty top-level listener interface, separate from the nested interfaces of the same
 * name.
 */
package com.orange.ic.orangetv.fragments;

public interface OnFragmentInteractionListener {
}
