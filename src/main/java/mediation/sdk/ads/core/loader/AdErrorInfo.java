package mediation.sdk.ads.core.loader;

import java.util.List;

/**
 * Value paired with each network name in the outer manager's banner map. Some networks take it in
 * their constructor.
 */
public class AdErrorInfo {
    private int code;
    private List<String> messages;

    public AdErrorInfo(int code, List<String> messages)
    {
        this.code = code;
        this.messages = messages;
    }

    public List<String> getMessages() {
        return messages;
    }

    public int getCode()
    {
        return code;
    }
}
