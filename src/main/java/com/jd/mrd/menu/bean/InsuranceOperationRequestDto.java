/*
 * Bundles two independent parts of one save request: an optional insurance card and a list of
 * operation certificates. Both parts are plain Serializable holders filled by the caller. Nothing
 * here checks the date format or removes repeated categories.
 */
package com.jd.mrd.menu.bean;

import com.jd.mrd.menu.login.bean.EngineerQualifyCategoryDto;

import java.io.Serializable;
import java.util.List;

/**
 * The engineer's insurance card and operation certificates to save
 * (EngineerJsfService.saveInsuranceAndOperation). A null insurance card leaves the stored one as it
 * is; each certificate replaces the stored one of its engineerCategoryCode.
 */
public class InsuranceOperationRequestDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private InsuranceCardDto insuranceCardDto;
    /**
     * Listing a category twice puts both entries in the request, because nothing here removes
     * duplicates.
     */
    private List<EngineerQualifyCategoryDto> categoryList;

    public InsuranceCardDto getInsuranceCardDto() {
        return insuranceCardDto;
    }

    public void setInsuranceCardDto(InsuranceCardDto insuranceCardDto) {
        this.insuranceCardDto = insuranceCardDto;
    }

    public List<EngineerQualifyCategoryDto> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<EngineerQualifyCategoryDto> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * The engineer's accident insurance: policy number, insurer and expiry date (yyyy-MM-dd).
     */
    public static class InsuranceCardDto implements Serializable {
        private static final long serialVersionUID = 1L;

        private String insuranceNo;
        private String companyName;
        /**
         * Kept as text; the class neither parses it nor checks it against the format above, so a
         * wrongly formatted value goes out unchanged.
         */
        private String validTime;

        public String getInsuranceNo() {
            return insuranceNo;
        }

        public void setInsuranceNo(String insuranceNo) {
            this.insuranceNo = insuranceNo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }
    }
}
