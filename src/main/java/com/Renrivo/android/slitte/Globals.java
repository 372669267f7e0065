package com.Renrivo.android.slitte;

public class Globals {

    /**
     * The kinds of data that SlitteDataService fetches; All stands for every other one.
     */
    public enum eDataTypes {
        All, Ticker, Events, Album, Articles, Tabs
    }
}
