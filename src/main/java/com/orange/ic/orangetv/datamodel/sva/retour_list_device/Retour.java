/*
 * Describes one registered terminal as thirteen string fields, and HouseholdTerminalListResponse
 * holds an array of these. The fields cover identity (serial number, MAC address, smart card,
 * name), model and manufacturer identifiers, the operator, the registration method, and the
 * registration and login dates. Nothing is parsed or checked, so each field keeps whatever text
 * was set and stays null until set.
 */
package com.orange.ic.orangetv.datamodel.sva.retour_list_device;

public class Retour {
    /**
     * The three date fields are kept as raw text, so comparing or sorting them needs parsing by
     * the caller. String order matches time order only if the text format happens to allow it.
     */
    private String firstLoginDate;
    private String lastLoginDate;
    private String macAddress;
    private String manufacturerId;
    private String model;
    /**
     * modelExternalId and terminalModelId are separate from model, and none is derived from
     * another. Each holds only what its own setter stored.
     */
    private String modelExternalId;
    private String name;
    private String operatorId;
    private String registrationDate;
    private String registrationMethod;
    private String serialNumber;
    private String smartCard;
    private String terminalModelId;

    public String getFirstLoginDate() {
        return firstLoginDate;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public String getModel() {
        return model;
    }

    public String getModelExternalId() {
        return modelExternalId;
    }

    public String getName() {
        return name;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRegistrationMethod() {
        return registrationMethod;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSmartCard() {
        return smartCard;
    }

    public String getTerminalModelId() {
        return terminalModelId;
    }

    public void setFirstLoginDate(String firstLoginDate){
        this.firstLoginDate = firstLoginDate;
    }
    public void setLastLoginDate(String lastLoginDate){
        this.lastLoginDate = lastLoginDate;
    }
    public void setMacAddress(String macAddress){
        this.macAddress = macAddress;
    }
    public void setManufacturerId(String manufacturerId){
        this.manufacturerId = manufacturerId;
    }
    public void setModel(String model){
        this.model = model;
    }
    public void setModelExternalId(String modelExternalId){
        this.modelExternalId = modelExternalId;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setOperatorId(String operatorId){
        this.operatorId = operatorId;
    }
    public void setRegistrationDate(String registrationDate){
        this.registrationDate = registrationDate;
    }
    public void setRegistrationMethod(String registrationMethod){
        this.registrationMethod = registrationMethod;
    }
    public void setSerialNumber(String serialNumber){
        this.serialNumber = serialNumber;
    }
    public void setSmartCard(String smartCard){
        this.smartCard = smartCard;
    }
    public void setTerminalModelId(String terminalModelId){
        this.terminalModelId = terminalModelId;
    }
    @Override
    public String toString(){
        // Lists all thirteen fields, but in an order different from the declarations, so read the
        // output by label rather than by position. The class defines no equals or hashCode, so two
        // records with equal fields still compare unequal.
        return "ClassPojo [serialNumber = "+serialNumber+", terminalModelId = "+terminalModelId+", manufacturerId = "+manufacturerId+", lastLoginDate = "+lastLoginDate+", firstLoginDate = "+firstLoginDate+", macAddress = "+macAddress+", modelExternalId = "+modelExternalId+", name = "+name+", registrationDate = "+registrationDate+", model = "+model+", registrationMethod = "+registrationMethod+", smartCard = "+smartCard+", operatorId = "+operatorId+"]";
    }

}
