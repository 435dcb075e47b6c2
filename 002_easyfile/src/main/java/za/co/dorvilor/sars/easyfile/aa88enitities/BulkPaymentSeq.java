/*
 * JPA entity that pairs a payeRef with a transmission number under a generated id. It holds no
 * logic, so whatever sequence the number follows is set by callers through the setters.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class BulkPaymentSeq {
    /**
     * Primitive long, so it reads 0 until the identity value is assigned on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * No unique constraint is declared, so several rows may share one payeRef.
     */
    @Column(nullable = false)
    private String payeRef;
    @Column(nullable = false)
    private int transmissionNum;

    public void setId(long id) {
        this.id = id;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public void setTransmissionNum(int transmissionNum) {
        this.transmissionNum = transmissionNum;
    }

    public long getId() {
        return id;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public int getTransmissionNum() {
        return transmissionNum;
    }
}
