/*
 * Gathers as constants the fully qualified interface names that the service-point screens hand to
 * the gateway, and the page sizes of their lists. Nothing here is computed, and callers read the
 * fields directly. Editing a string changes which remote interface every call through it reaches.
 * Editing a page size changes both how many rows are asked for and when a list decides it has
 * reached its end.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.helper;

/**
 * JSF interfaces the service-point (网点) screens call, and the page sizes of their paged lists.
 */
public final class ServiceNames {

    /**
     * Page size of the notice and broadcast lists; a shorter page is the last one.
     */
    public static final Integer DEFAULT_PAGE_SIZE = 10;

    /**
     * Page size of the bill lists; only a full page lets the lists ask for the next one.
     */
    public static final Integer BILL_PAGE_SIZE = 20;

    /** Bill lists, bill detail and the bills of an order or a customer. */
    public static final String WEBSITE_BILL_INFO_SERVICE = "com.jd.las.wang.client.jsf.website.WebsiteBillInfoJsfService";

    /** Reservation, change of reservation, cancel and reminder. */
    public static final String WEBSITE_BILL_HANDLE_SERVICE = "com.jd.las.wang.client.jsf.website.WebsiteBillHandleJsfService";

    /** Assignment of bills to engineers and the engineer lists. */
    public static final String WEBSITE_ASSIGN_SERVICE = "com.jd.las.wang.client.jsf.website.WebsiteAssignJsfService";

    /** Reason dictionaries. */
    public static final String WEBSITE_DICTIONARY_SERVICE = "com.jd.las.wang.client.jsf.website.WebsiteDictionaryJsfService";

    /** Calls to customers through the bound phone. */
    public static final String WEBSITE_CALL_CUSTOMER_SERVICE = "com.jd.las.wang.client.jsf.website.WebsiteCallCustomerJsfService";

    /** System notices and Wang broadcasts. */
    public static final String WEBSITE_NOTICE_SERVICE = "com.jd.las.wang.client.jsf.website.WebsiteNoticeJsfService";

    /**
     * Private and empty, so no instance is ever made; the class only holds static constants.
     */
    private ServiceNames() {
    }
}
