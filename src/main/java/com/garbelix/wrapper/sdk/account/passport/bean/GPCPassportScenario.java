/*
 * Names three passport scenarios, each holding a fixed int (0, 1, 2) that getScenario returns.
 */
package com.garbelix.wrapper.sdk.account.passport.bean;

public enum GPCPassportScenario {
    GPCPassportScenarioLogin(0),
    GPCPassportScenarioBinding(1),
    GPCPassportScenarioAuth(2);

    private final int scenario;

    GPCPassportScenario(int scenario) {
        this.scenario = scenario;
    }

    public int getScenario() {
        return scenario;
    }
}
