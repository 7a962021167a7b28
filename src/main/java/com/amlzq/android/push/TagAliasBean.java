package com.amlzq.android.push;

/**
 * One tag or alias request for PushHelper.handleAction.
 */
public class TagAliasBean {

    /**
     * The operation to run (2 sets the alias, 3 deletes it).
     */
    public int action;

    public String alias;

    /**
     * true when the request is about the alias rather than tags.
     */
    public boolean isAliasAction;

}
