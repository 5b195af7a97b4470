package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class B07PropertiesTest {
	@AfterEach
	void clear() {
		System.clearProperty("envVarParser.timeout");
		System.clearProperty("tools.refresh.waitTimeoutMs");
	}

	@Test
	void defaultsAndSetValues() {
		assertEquals(3, new CloneRecentUrlsProperty().getValue());
		assertTrue(new TagDetailsSetting().getValue());
		assertEquals(60000L, new ToolRefreshTimeoutSetting().getValue());
		System.setProperty("tools.refresh.waitTimeoutMs", "5000000000");
		assertEquals(5000000000L, new ToolRefreshTimeoutSetting().getValue());
	}

	@Test
	void valuesBelowMinimumOrNoNumberFallBackToDefault() {
		System.setProperty("envVarParser.timeout", "0");
		assertEquals(20, new EnvTimeoutProperty().getValue());
		System.setProperty("envVarParser.timeout", "x");
		assertEquals(20, new EnvTimeoutProperty().getValue());
		System.setProperty("envVarParser.timeout", " 1 ");
		assertEquals(1, new EnvTimeoutProperty().getValue());
	}
}
