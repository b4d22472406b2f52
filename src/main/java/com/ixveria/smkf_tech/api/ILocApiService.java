/*
 * Declares a single save operation taking a user id, an agent id and a JSON string.
 */
package com.ixveria.smkf_tech.api;

public interface ILocApiService {

    public void save(int userId, int agentId, String currJSONStr);
}
