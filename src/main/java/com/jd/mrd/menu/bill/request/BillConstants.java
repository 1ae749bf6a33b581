/*
 * Holds the action codes and builds the fixed choice lists that the finish and feedback screens
 * show. Each list is built from pairs of display text and string id, which reasons() turns into
 * ReasonDto objects. Every getter returns a fresh list, so checking items in one screen's copy
 * never alters another list. The ids are Strings, so callers that need numbers must parse them.
 */
package com.jd.mrd.menu.bill.request;

import com.jd.mrd.menu.bill.bean.ReasonDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Codes of the engineer's bill actions. The server lists the codes of the actions a bill does not
 * allow in its buttonDisabled field (matched by substring), and the same codes go out as the
 * "button" of an order lookup.
 */
public final class BillConstants {

    /**
     * RESERVE is also a substring of CONFIRM_RESERVE and CHANGE_RESERVE. Under substring matching,
     * a list naming either of those also matches RESERVE.
     */
    public static final String RESERVE = "RESERVE";

    public static final String CONFIRM_RESERVE = "CONFIRM_RESERVE";

    public static final String CHANGE_RESERVE = "CHANGE_RESERVE";

    public static final String CANCEL = "CANCEL";

    public static final String FINISH = "FINISH";

    public static final String PUNCH_HOME = "PUNCH_HOME";

    public static final String SHOW_PRODUCT = "SHOW_PRODUCT";

    public static final String EXCEPTION_COMMIT = "EXCEPTION_COMMIT";

    /**
     * The service items a finished bill can report, in this order (the finish screens test
     * positions): 5 cleaning (id 7), 6 return or exchange (id 12), 7 repair (id 6). A new list of
     * new, unchecked items on every call.
     */
    public static List<ReasonDto> getFinishServiceItem() {
        // Sixteen strings make eight items, at positions 0 to 7. Inserting a pair before cleaning
        // would shift the positions the finish screens test.
        return reasons("安装", "3", "移机", "2", "拆机", "1", "调试", "4", "保养", "5",
                "清洗", "7", "退换机", "12", "维修", "6");
    }

    /** Results of a finished service other than a return or a repair. */
    public static List<ReasonDto> getFeedbackResult() {
        return reasons("服务完成", "1", "部分完成", "2");
    }

    /** Results of a repair. */
    public static List<ReasonDto> getRepairFeedbackResult() {
        return reasons("已修好", "3", "未修好", "4");
    }

    /** Results of a return or exchange. */
    public static List<ReasonDto> getReturnFeedbackResult() {
        return reasons("已退机", "5", "已换机", "6");
    }

    /**
     * The service items of a Yunmi bill (standard bill type 5): identification (id 610),
     * identification for a conversion (id 611), virtual service (id 388), repair (id 6), return or
     * exchange (id 12).
     */
    public static List<ReasonDto> getYunmiFinishServiceItem() {
        return reasons("云米鉴定", "610", "云米转换鉴定", "611", "虚拟服务", "388", "维修", "6", "退换机", "12");
    }

    /**
     * The service items of a Yunmi bill whose item is chosen beforehand (isYunMiAuth 1, as the
     * repair finish screens test it): only the identification, already checked.
     */
    public static List<ReasonDto> getYunmiSelectedItem() {
        // A single text-id pair yields one item, so index 0 always exists here.
        List<ReasonDto> list = reasons("云米鉴定", "610");
        list.get(0).setCheck(true);
        return list;
    }

    /**
     * Quality assurance types of a repair; the ids are numeric (0 stays "not chosen"): 1 the
     * engineer repairs it (fault, measure and parts are then asked for), 2 it goes for repair
     * elsewhere.
     */
    public static List<ReasonDto> getQualityAssuranceType() {
        return reasons("自修", "1", "送修", "2");
    }

    /** Results of checking the machine, several may be chosen. */
    public static List<ReasonDto> getCheckResultItems() {
        return reasons("外观完好", "1", "外观破损", "2", "功能正常", "3", "功能异常", "4");
    }

    /** Results of checking the package, several may be chosen. */
    public static List<ReasonDto> getPackageResultItems() {
        return reasons("包装完好", "1", "包装破损", "2", "配件齐全", "3", "配件缺失", "4");
    }

    /** Pairs of text and id as new, unchecked reasons. */
    private static List<ReasonDto> reasons(String... textAndId) {
        List<ReasonDto> list = new ArrayList<ReasonDto>();
        // The test i + 1 < length stops before an unpaired last string. For example, reasons("a",
        // "1", "b") gives one item and drops "b".
        for (int i = 0; i + 1 < textAndId.length; i += 2) {
            list.add(new ReasonDto(textAndId[i], textAndId[i + 1]));
        }
        return list;
    }

    /**
     * Private, so the class only serves its constants and static builders.
     */
    private BillConstants() {
    }
}
