package com.Renrivo.android.FTL.events;

/**
 * Stand-in for the FTL game's event, which the game's stand-in FTLManager posts on the EventBus.
 */
public class OnFTLCallback {

    public enum FTLCode {
        STOPPED(0), STARTED(1);

        private int value;

        FTLCode(int _value) {
            this.value = _value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private FTLCode event, status;
    private String text;

    public OnFTLCallback(FTLCode _event, FTLCode _status, String _text) {
        this.event = _event;
        this.status = _status;
        this.text = _text;
    }

    public FTLCode getEvent() {
        return this.event;
    }

    public FTLCode getStatus() {
        return this.status;
    }

    public String getText() {
        return this.text;
    }
}
