/*
 * Checks that each public constant of RedisMessages names a key with non-blank text, and that two
 * formatting methods place their argument into the message.
 */
package io.toro.coder.database.redis.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class RedisMessagesTest {

    @Test
    void everyKeyResolvesAndThePatternsTakeTheirArgument() throws IllegalAccessException {
        // getFields returns only public fields, each read statically and cast to String; a field's
        // name is the assertion message, so a failure shows which key has no text.
        for (Field field : RedisMessages.class.getFields()) {
            assertFalse(RedisMessages.getMessage((String) field.get(null)).isBlank(), field.getName());
        }
        assertEquals("Sending message to Redis channel news", RedisMessages.sendingRedisChannelMessage("news"));
        assertEquals("3 listener(s) received the message.", RedisMessages.nListenersReceivedMessage(3));
    }
}
