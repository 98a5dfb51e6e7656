/*
 * Implements AudienceGroupDivider and takes a deviceGuid string when constructed.
 */
package app.player.musictube.growth.audience

class DeviceAudienceGroupDivider(deviceGuid: String) : AudienceGroupDivider
