package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushMessage (push service, run from JPush's servers): the answer
 * to a tag, alias or mobile number operation, delivered to the app's JPushMessageReceiver. This
 * stand-in only answers alias operations, so tags, check tag and mobile number stay unset.
 */
public class JPushMessage implements Serializable {

    private String alias;
    private int sequence;
    private Set<String> tags;
    private String checkTag;
    private String mobileNumber;

    JPushMessage(String alias, int sequence) {
        this.alias = alias;
        this.sequence = sequence;
    }

    /** The alias now bound to this install, null when none is. */
    public String getAlias() {
        return alias;
    }

    /** The sequence the app passed with the operation this message answers. */
    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
