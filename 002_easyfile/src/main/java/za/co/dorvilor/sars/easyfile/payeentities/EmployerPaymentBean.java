/*
 * Describes one payment: its allocated and unallocated totals as doubles and the
 * EMP201AllocationDebtBean entries it is spread over. No toString is defined, so printing it shows
 * only the Object default.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

import java.util.List;

public class EmployerPaymentBean {

    private double totalAllocatedAmount;
    private double totalUnallocatedAmount;
    private List<EMP201AllocationDebtBean> allocations;

    public double getTotalAllocatedAmount() {
        return totalAllocatedAmount;
    }

    public void setTotalAllocatedAmount(double totalAllocatedAmount) {
        this.totalAllocatedAmount = totalAllocatedAmount;
    }

    public double getTotalUnallocatedAmount() {
        return totalUnallocatedAmount;
    }

    public void setTotalUnallocatedAmount(double totalUnallocatedAmount) {
        this.totalUnallocatedAmount = totalUnallocatedAmount;
    }

    public List<EMP201AllocationDebtBean> getAllocations() {
        return allocations;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getAllocations.
     */
    public void setAllocations(List<EMP201AllocationDebtBean> allocations) {
        this.allocations = allocations;
    }
}
