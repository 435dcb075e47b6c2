/*
 * Wraps one page of certificate search rows together with paging numbers.
 * CertificateSearchResultMapper sets only the results list, so pageSize, count and pageNumber stay
 * 0 unless a caller sets them separately.
 */
package za.co.dorvilor.sars.easyfile.dto;

import java.util.List;

public class CertificateSearchResult {


    private int pageSize;
    private List<CertificateSearchResultItem> results;
    /**
     * A long rather than an int, so it can hold a total that exceeds the int range of the page
     * size and page number.
     */
    private long count;
    private int pageNumber;

    public int getPageSize() {
        return pageSize;
    }

    public List<CertificateSearchResultItem> getResults() {
        return results;
    }

    public long getCount() {
        return count;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResults(List<CertificateSearchResultItem> results) {
        this.results = results;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
	
}
