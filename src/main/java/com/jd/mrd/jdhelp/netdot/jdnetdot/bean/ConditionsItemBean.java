/*
 * Public mutable fields with no accessors or checks, so keeping a single entry selected is left to
 * whatever code sets isSelected.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.bean;

/**
 * One entry of a bill list's filter or sort dropdown. A filter entry carries its id, a sort entry
 * its sort key; exactly one entry of a dropdown is selected.
 */
public class ConditionsItemBean {

    public String name;

    public String id;

    public String sort;

    public boolean isSelected;
}
