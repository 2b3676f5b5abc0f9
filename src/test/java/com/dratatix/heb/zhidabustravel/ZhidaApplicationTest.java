package com.dratatix.heb.zhidabustravel;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 配置：assets/zhida.properties，同名系统属性优先
 */
@RunWith(RobolectricTestRunner.class)
public class ZhidaApplicationTest {

    @After
    public void tearDown() {
        System.clearProperty("DEFAULT_CITY");
    }

    @Test
    public void systemPropertyOverridesTheFile() {
        assertEquals("哈尔滨市", ZhidaApplication.getProperty("DEFAULT_CITY"));
        System.setProperty("DEFAULT_CITY", "测试市");
        assertEquals("测试市", ZhidaApplication.getProperty("DEFAULT_CITY"));
    }
}
