package com.norvario.montgomerycounty;

/**
 * One entry of FeedActivity's list: title, description, date, URL and image address, the fields
 * that TwitterItem already holds.
 */
public class FeedItem extends TwitterItem {
}
