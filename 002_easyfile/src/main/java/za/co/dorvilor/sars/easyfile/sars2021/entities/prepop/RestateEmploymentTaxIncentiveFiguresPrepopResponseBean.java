/*
 * Carries the reply to a figures request: the tax reference, a FiguresBean tree and a GenerisBean.
 * Since there is no constructor, figures stays null until setFigures is called. A caller therefore
 * cannot rely on the empty list that FiguresBean creates for itself.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class RestateEmploymentTaxIncentiveFiguresPrepopResponseBean {

    private String taxRefNo;
    private FiguresBean figures;
    private GenerisBean generisBean;

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public FiguresBean getFigures() {
        return figures;
    }

    public void setFigures(FiguresBean figures) {
        this.figures = figures;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }
}
