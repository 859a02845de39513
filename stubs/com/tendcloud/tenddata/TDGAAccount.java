package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's player account; each setter is recorded with the account id.
 */
public class TDGAAccount {
    /**
     * The account types the game sets.
     */
    public enum AccountType {
        REGISTERED,
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("TDGAAccount.setAccount(" + accountId + ")");
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("TDGAAccount[" + accountId + "].setAccountType(" + type + ")");
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("TDGAAccount[" + accountId + "].setGameServer(" + gameServer + ")");
    }

    public void setLevel(int level) {
        TalkingDataGA.record("TDGAAccount[" + accountId + "].setLevel(" + level + ")");
    }
}
