// Stand-in for SmsVerifyCatcher's listener (com.stfalcon.smsverifycatcher), which no registry
// serves: written from this app's calls. Gets the text of a caught SMS.
package com.stfalcon.smsverifycatcher;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
