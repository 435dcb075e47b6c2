/*
 * Holds three liability amounts (paye, sdl and uif) as BigDecimal values that stay null until set.
 * The class adds no totals, rounding or sign checks.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import java.math.BigDecimal;

public class LiabilityBean {

    private BigDecimal paye;
    private BigDecimal sdl;
    private BigDecimal uif;


    public BigDecimal getPaye() {
        return paye;
    }

    public void setPaye(BigDecimal paye) {
        this.paye = paye;
    }

    public BigDecimal getSdl() {
        return sdl;
    }

    public void setSdl(BigDecimal sdl) {
        this.sdl = sdl;
    }

    public BigDecimal getUif() {
        return uif;
    }

    public void setUif(BigDecimal uif) {
        this.uif = uif;
    }
}
