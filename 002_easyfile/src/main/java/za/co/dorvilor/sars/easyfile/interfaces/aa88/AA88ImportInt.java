package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;

public interface AA88ImportInt {

    /**
     * Takes no arguments, so the PAYE reference, period and file name come from init.
     */
    CompletableFuture<List<AA88MainBean>> convertAndImport();

    void init(String payeRef, String period, String fileName);

    boolean isImporting();

}
