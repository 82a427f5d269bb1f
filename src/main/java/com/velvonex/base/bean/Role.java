/*
 * Holds one game role. uploadRoleInfo sends each field under a snake_case key, such as
 * rebirthLevel as rebirth_level, together with the report type and the user id.
 */
package com.velvonex.base.bean;

/**
 * A game role as the SDK reports it. Times are unix seconds.
 */
public class Role {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Numeric fields are 0 when the game never sets them, and 0 is then sent as it is.
     */
    private int roleLevel;
    private int rebirthLevel;
    private int vipLevel;
    /**
     * An int, so a balance must fit in 32 bits.
     */
    private int balance;
    private String partyName;
    /**
     * The three time fields are int seconds, the same form that TimeUtil.unixTime gives.
     */
    private int roleCreateTime;
    private int roleUpdateTime;
    /**
     * Sent as specific_server_id next to server_id; the code keeps the two as separate values.
     */
    private String specificServerId;
    private int serverStartTime;
    private int combatPower;

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getRebirthLevel() { return rebirthLevel; }
    public void setRebirthLevel(int rebirthLevel) { this.rebirthLevel = rebirthLevel; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public int getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(int roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public int getRoleUpdateTime() { return roleUpdateTime; }
    public void setRoleUpdateTime(int roleUpdateTime) { this.roleUpdateTime = roleUpdateTime; }
    public String getSpecificServerId() { return specificServerId; }
    public void setSpecificServerId(String specificServerId) { this.specificServerId = specificServerId; }
    public int getServerStartTime() { return serverStartTime; }
    public void setServerStartTime(int serverStartTime) { this.serverStartTime = serverStartTime; }
    public int getCombatPower() { return combatPower; }
    public void setCombatPower(int combatPower) { this.combatPower = combatPower; }
}
