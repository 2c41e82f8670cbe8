/*
 * Holds one game role's server ID and name and its role ID, name and level, all as strings, with
 * plain getters and setters and a labelled toString.
 */
package com.sdk.leoapplication.model.bean;

public class RoleParam {
    private String mServerId;//服务器ID，字符串类型
    private String mServerName;//服务器名称，字符串类型
    private String mRoleId;//角色ID，字符串类型
    private String mRoleName;//角色名字，字符串类型
    /**
     * Held as a String with no conversion here, so a level of 25 is set and read as "25".
     */
    private String mRoleLevel;//角色等级, int类型

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    @Override
    public String toString() {
        // Each field prints as a label line followed by an indented name=value line; unset fields
        // print as null.
        return "RoleParam [" +
                ",\n服务器ID，字符串类型:\n  serverId=" + mServerId +
                ",\n服务器名称，字符串类型:\n  serverName=" + mServerName +
                ",\n角色ID，字符串类型:\n  roleId=" + mRoleId +
                ",\n角色名字，字符串类型:\n  roleName=" + mRoleName +
                ",\n角色等级, int类型:\n  roleLevel=" + mRoleLevel;
    }
}
