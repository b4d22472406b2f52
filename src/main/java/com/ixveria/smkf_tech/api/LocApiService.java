/*
 * Implementation of ILocApiService that is built with no arguments and holds no state.
 */
package com.ixveria.smkf_tech.api;

public class LocApiService implements ILocApiService {

    public LocApiService() {
    }

    @Override
    public void save(int userId, int agentId, String currJSONStr) {
    }
}
