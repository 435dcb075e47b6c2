/*
 * Holds one set of incentive and liability figures. It can also hold a list of further FiguresBean
 * instances, so figures can nest to any depth.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import java.util.ArrayList;
import java.util.List;

public class FiguresBean {

    private List<FiguresBean> figureList;

    /**
     * The list starts empty rather than null, so callers can add to it at once. It becomes null
     * only if setFigureList is given null. eti and liability stay null until set.
     */
    public FiguresBean() {
        figureList = new ArrayList<FiguresBean>();
    }

    private ETIBean eti;
    private LiabilityBean liability;

    public List<FiguresBean> getFigureList() {
        return figureList;
    }

    public void setFigureList(List<FiguresBean> figureList) {
        this.figureList = figureList;
    }

    public ETIBean getEti() {
        return eti;
    }

    public void setEti(ETIBean eti) {
        this.eti = eti;
    }

    public LiabilityBean getLiability() {
        return liability;
    }

    public void setLiability(LiabilityBean liability) {
        this.liability = liability;
    }
}
