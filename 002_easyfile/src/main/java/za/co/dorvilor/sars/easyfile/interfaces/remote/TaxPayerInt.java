package za.co.dorvilor.sars.easyfile.interfaces.remote;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;

public interface TaxPayerInt {

    List<TPayer> create(List<TPayer> lisOfTaxPayers);

    TPayer create(TPayer taxPayer);

    List<TPayer> read(Map<String, Object> criteria);

    /**
     * edit and delete return a String rather than a boolean, and edit has list and single-payer
     * overloads.
     */
    String edit(List<TPayer> lisOfTaxPayers);

    String edit(TPayer taxPayer);

    String delete(List<TPayer> lisOfTaxPayers);

    TPayer getById(long id);

    /**
     * Takes a return type id and returns every payer with it, unlike getByTaxReferenceNumber, which
     * returns one payer.
     */
    List<TPayer> getAllForReturnTypeID(String returnTypeId);

    TPayer getByTaxReferenceNumber(String taxReferenceNumber);
}
