/*
 * Holds the base URL and game id as top-level properties, seen from Java through OperationsURL
 * getters and setters. Each endpoint is built by appending a path to the values current at call
 * time.
 */
@file:JvmName("OperationsURL")

package com.garbelix.operations.utils

/** The operations server's base URL and the game id, from OperationsSDK.initWithConfig. */
var operationsBaseUrl: String = ""
var operationsGameId: String = ""

fun customerServiceURL(): String = "$operationsBaseUrl/tsh/index?game_id=$operationsGameId"

fun uploadImageForResource(): String = "$operationsBaseUrl/resource/upload/image"

fun uploadFileForCommunityURL(): String = "$operationsBaseUrl/community/upload"

fun uploadFileForLiveChatURL(): String = "$operationsBaseUrl/livechat/upload"

fun uploadFileForTSHURL(): String = "$operationsBaseUrl/tsh/upload"
