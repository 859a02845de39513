package com.rendario.championsfc;

import com.rendario.testsupport.GameTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameEntryTest extends GameTestBase {
    @Test
    public void unknownKeyAnswersFalse() {
        assertEquals("false", call("no_such_key", ""));
    }
}
