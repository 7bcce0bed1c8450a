/*
 * Contract for turning a feed into a list of Message objects with one parse call.
 */
package com.norvario.montgomerycounty;

import java.util.List;

public interface FeedParser {
    List<Message> parse();
}
