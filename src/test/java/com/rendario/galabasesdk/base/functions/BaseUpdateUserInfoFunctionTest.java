/*
 * Using the log-server harness from LogServerTestBase, checks that gala_base_sdk_update_userinfo
 * always stores the role data in static fields. The log records sent to the server carry that data
 * only while the switch is on. log() emits one record, and await polls until the server has
 * received the expected count.
 */
package com.rendario.galabasesdk.base.functions;

import com.google.gson.JsonObject;
import com.rendario.galabasesdk.logmanager.log.LogServerTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * gala_base_sdk_update_userinfo keeps the role data and, while
 * gala_base_logmanager_switch is on, hands role id, zone name and zone id to the log records.
 */
public class BaseUpdateUserInfoFunctionTest extends LogServerTestBase {

    @Test
    public void roleDataReachesLogRecordsOnlyWhenSwitchOn() throws Exception {
        setProperty("gala_base_logmanager_switch", "false");
        // A numeric zoneId is stored as the string "7".
        call("gala_base_sdk_update_userinfo", "{\"roleId\":\"r1\",\"zoneName\":\"Zone A\",\"zoneId\":7}");
        assertEquals("r1", BaseUpdateUserInfoFunction.roleId);
        assertEquals("7", BaseUpdateUserInfoFunction.zoneId);
        log("ALL", "Info", "off");
        await(() -> received().size() == 1);
        // With the switch off, the record's userId is empty even though a role id is stored.
        assertEquals("", record(0).get("userId").getAsString());

        setProperty("gala_base_logmanager_switch", "true");
        call("gala_base_sdk_update_userinfo", "{\"roleId\":\"r2\",\"zoneName\":\"Zone B\",\"zoneId\":8}");
        log("ALL", "Info", "on");
        await(() -> received().size() == 2);
        // Role id maps to userId, zone name to server, and zone id to serverId.
        JsonObject on = record(1);
        assertEquals("r2", on.get("userId").getAsString());
        assertEquals("Zone B", on.get("server").getAsString());
        assertEquals("8", on.get("serverId").getAsString());
    }
}
