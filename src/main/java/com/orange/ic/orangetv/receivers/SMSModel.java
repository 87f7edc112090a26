/*
 * Holds an SMS's content and sender together with a code length, a code duration and a random
 * sequence, each read and written through plain getters and setters with no checks or conversions.
 */
package com.orange.ic.orangetv.receivers;

public class SMSModel {

    private String smsContent;
    /**
     * The int fields stay 0 and the String fields stay null until their setters are called.
     */
    private int codeLength;
    private int codeDuration;
    private String randomSequence;
    private String smsSender;


    public int getCodeDuration() {
        return codeDuration;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public String getRandomSequence() {
        return randomSequence;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getSmsSender() {
        return smsSender;
    }

    public void setCodeDuration(int codeDuration) {
        this.codeDuration = codeDuration;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setRandomSequence(String randomSequence) {
        this.randomSequence = randomSequence;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setSmsSender(String smsSender) {
        this.smsSender = smsSender;
    }


}
