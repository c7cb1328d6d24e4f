/*
 * Payment record with an int type code, a payment id, a contract name and number, money amounts
 * and dates held as strings, and a boolean status, all behind plain getters and setters.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

public class Payment {
    /**
     * A raw int code; PaymentType.valueOfInt turns codes 0 to 11 into their constants.
     */
    private int Type;
    private String ReceivedDate;
    private String PaymentCode;
    private String ContractName;
    private String ContractNumber;
    /**
     * ReceivedMoney and PaymentMoney are strings, so any arithmetic needs parsing first, and the
     * stored text keeps whatever formatting it arrived with.
     */
    private String ReceivedMoney;
    private String BillCode;
    private String DueDate;
    private String PaymentMoney;
    private int PaymentId;
    private boolean status;

    public int getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(int paymentId) {
        PaymentId = paymentId;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public String getContractNumber() {
        return ContractNumber;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public String getReceivedMoney() {
        return ReceivedMoney;
    }

    public void setReceivedMoney(String receivedMoney) {
        ReceivedMoney = receivedMoney;
    }

    public String getPaymentMoney() {
        return PaymentMoney;
    }

    public void setPaymentMoney(String paymentMoney) {
        PaymentMoney = paymentMoney;
    }

    public String getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        ReceivedDate = receivedDate;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
