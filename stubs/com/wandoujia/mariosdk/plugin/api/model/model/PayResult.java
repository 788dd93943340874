/* Stand-in for Wandoujia's game SDK: see WandouGamesApi. */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResult {
}
