/*
 * Plugs Redis into the generic database UI as an OSGi component registered under
 * databaseType=REDIS. It names the Redis editor by its class name and builds new Redis databases
 * for it.
 */
package io.toro.coder.database.redis.ui;

import io.toro.coder.database.redis.ui.editor.IntegrateRedisDatabaseEditor;
import io.toro.coder.database.redis.ui.editor.UriFormat;
import io.toro.coder.database.ui.IntegrateDatabaseSupport;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;

import org.osgi.service.component.annotations.Component;

@Component(property="databaseType=REDIS")
public class IntegrateRedisDatabaseSupport implements IntegrateDatabaseSupport {
	@Override
	public Database.Type getType() {
		return Database.Type.REDIS;
	}
	
	@Override
	public String getEditorId() {
		return IntegrateRedisDatabaseEditor.class.getName();
	}

	@Override
	public Database<?> newDatabase(String name) {
		return RedisDatabase.builder()
				.name(name)
				.uri(UriFormat.STANDALONE.getFormat())
				.build();
	}

}
