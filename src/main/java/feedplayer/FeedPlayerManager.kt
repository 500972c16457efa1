package feedplayer

/**
 * Coordinates the feed's players; FeedPlayerView only holds it as a type.
 */
class FeedPlayerManager
