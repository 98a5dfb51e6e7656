/*
 * Declares an interface with no members, which DeviceAudienceGroupDivider implements.
 */
package app.player.musictube.growth.audience

interface AudienceGroupDivider
