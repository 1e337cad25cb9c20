/*
 * Counts player deaths over a rolling 24-hour window and exposes the counts as PlaceholderAPI
 * placeholders. Each death's timestamp is appended to an overall queue and, for non-operators, to
 * at most one of three faction queues, chosen by the first matching permission. An asynchronous
 * timer trims entries older than 24 hours about once a minute and copies the queue sizes into
 * cached counts. The 24-hour getter repeats that refresh itself when the cache is a minute or more
 * old. Every read and write of the queues and caches holds the plugin instance's monitor, because
 * the timer runs off the server thread.
 */
package com.melronix.deathCounter;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class DeathCounter extends JavaPlugin implements Listener {

    // Очередь для всех смертей
    private final ArrayDeque<Long> deathTimesAll = new ArrayDeque<>();

    // Очереди для фракций
    private final ArrayDeque<Long> deathTimesFaction1 = new ArrayDeque<>();
    private final ArrayDeque<Long> deathTimesFaction2 = new ArrayDeque<>();
    private final ArrayDeque<Long> deathTimesFaction3 = new ArrayDeque<>();

    // Кэш для 24 часов
    private int deaths24hCacheAll = 0;
    /**
     * Cached sizes can lag: after a refresh at 0s, a death at 10s is missing from a 24-hour query
     * at 30s until the next refresh.
     */
    private int deaths24hCacheF1 = 0;
    private int deaths24hCacheF2 = 0;
    private int deaths24hCacheF3 = 0;
    /**
     * Starting at zero means the first getDeathsLast24Hours call always refreshes, since now minus
     * 0 is far above one minute.
     */
    private long last24hUpdateTime = 0;

    private static final long ONE_MINUTE_MS = 60_000L;
    private static final long TWENTY_FOUR_HOURS_MS = TimeUnit.HOURS.toMillis(24);

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);

        // Without PlaceholderAPI, deaths are still recorded, but nothing exposes the counts.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new DeathPlaceholder(this).register();
            getLogger().info("[DeathCounter] PlaceholderAPI найден и расширение зарегистрировано");
        } else {
            getLogger().warning("[DeathCounter] PlaceholderAPI НЕ НАЙДЕН! Плейсхолдеры не будут работать.");
        }

        // Асинхронная очистка старых смертей каждые 60 секунд
        new BukkitRunnable() {
            @Override
            public void run() {
                // This locks the same monitor as the synchronized instance methods, so the timer
                // never trims a queue while an event appends to it or a getter reads it.
                synchronized (DeathCounter.this) {
                    long now = System.currentTimeMillis();

                    cleanOldDeaths(deathTimesAll, TWENTY_FOUR_HOURS_MS);
                    cleanOldDeaths(deathTimesFaction1, TWENTY_FOUR_HOURS_MS);
                    cleanOldDeaths(deathTimesFaction2, TWENTY_FOUR_HOURS_MS);
                    cleanOldDeaths(deathTimesFaction3, TWENTY_FOUR_HOURS_MS);

                    deaths24hCacheAll = deathTimesAll.size();
                    deaths24hCacheF1 = deathTimesFaction1.size();
                    deaths24hCacheF2 = deathTimesFaction2.size();
                    deaths24hCacheF3 = deathTimesFaction3.size();
                    last24hUpdateTime = now;
                }
            }
        }.runTaskTimerAsynchronously(this, 20 * 30L, 20 * 60L);
    }

    @EventHandler
    public synchronized void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (player == null) return;

        long deathTime = System.currentTimeMillis();
        String playerName = player.getName();

        // Считаем в общий список
        deathTimesAll.addLast(deathTime);
        getLogger().info("[DeathCounter] Смерть зарегистрирована (общий): " + playerName);

        // OP не привязан к фракциям
        if (player.isOp()) {
            getLogger().info("[DeathCounter] " + playerName + " — OP, фракция не учитывается");
            return;
        }

        // Фракционные группы
        if (player.hasPermission("deathcounter.1")) {
            deathTimesFaction1.addLast(deathTime);
            getLogger().info("[DeathCounter] " + playerName + " → фракция 1");
        } else if (player.hasPermission("deathcounter.2")) {
            deathTimesFaction2.addLast(deathTime);
            getLogger().info("[DeathCounter] " + playerName + " → фракция 2");
        } else if (player.hasPermission("deathcounter.3")) {
            deathTimesFaction3.addLast(deathTime);
            getLogger().info("[DeathCounter] " + playerName + " → фракция 3");
        } else {
            getLogger().info("[DeathCounter] " + playerName + " — без фракционного права");
        }
    }

    /**
     * Removes from the head only while the entry is strictly older than the threshold, stopping at
     * the first entry inside the window; an entry exactly 24 hours old is kept.
     */
    private void cleanOldDeaths(ArrayDeque<Long> queue, long maxAgeMs) {
        long threshold = System.currentTimeMillis() - maxAgeMs;
        while (!queue.isEmpty() && queue.peekFirst() < threshold) {
            queue.removeFirst();
        }
    }

    public synchronized int getDeathsLast24Hours(String faction) {
        long now = System.currentTimeMillis();
        // Refreshes only after 60,000 ms or more since the last refresh, by timer or by this
        // method.
        if (now - last24hUpdateTime >= ONE_MINUTE_MS) {
            cleanOldDeaths(deathTimesAll, TWENTY_FOUR_HOURS_MS);
            cleanOldDeaths(deathTimesFaction1, TWENTY_FOUR_HOURS_MS);
            cleanOldDeaths(deathTimesFaction2, TWENTY_FOUR_HOURS_MS);
            cleanOldDeaths(deathTimesFaction3, TWENTY_FOUR_HOURS_MS);

            deaths24hCacheAll = deathTimesAll.size();
            deaths24hCacheF1 = deathTimesFaction1.size();
            deaths24hCacheF2 = deathTimesFaction2.size();
            deaths24hCacheF3 = deathTimesFaction3.size();
            last24hUpdateTime = now;
        }

        // Any key other than f1, f2 or f3, including "all", yields the overall count; a null key
        // throws NullPointerException from the string switch.
        return switch (faction) {
            case "f1" -> deaths24hCacheF1;
            case "f2" -> deaths24hCacheF2;
            case "f3" -> deaths24hCacheF3;
            default -> deaths24hCacheAll;
        };
    }

    public synchronized int getDeathsLastMinute(String faction) {
        ArrayDeque<Long> queue = switch (faction) {
            case "f1" -> deathTimesFaction1;
            case "f2" -> deathTimesFaction2;
            case "f3" -> deathTimesFaction3;
            default -> deathTimesAll;
        };

        // Counts live from the queue rather than the cache, so the result is always current. With
        // the threshold at now minus 60,000, a death 59 seconds ago counts and one 61 seconds ago
        // does not. The scan covers the whole queue, up to 24 hours of entries.
        long threshold = System.currentTimeMillis() - ONE_MINUTE_MS;
        return (int) queue.stream().filter(deathTime -> deathTime >= threshold).count();
    }

    private class DeathPlaceholder extends PlaceholderExpansion {

        private final DeathCounter plugin;

        public DeathPlaceholder(DeathCounter plugin) {
            this.plugin = plugin;
        }

        @Override
        public String getIdentifier() {
            return "deathcounter";
        }

        @Override
        public String getAuthor() {
            return "YourName";
        }

        @Override
        public String getVersion() {
            return "1.5";
        }

        @Override
        public boolean persist() {
            // Returning true keeps the expansion registered when PlaceholderAPI reloads.
            return true;
        }

        @Override
        public String onPlaceholderRequest(Player player, String identifier) {
            // A null return leaves the identifier unresolved; unknown identifiers fall to the same
            // null below.
            if (identifier == null) return null;

            return switch (identifier) {
                case "deaths_24h" -> String.valueOf(plugin.getDeathsLast24Hours("all"));
                case "deaths_last_min" -> String.valueOf(plugin.getDeathsLastMinute("all"));
                case "deaths_24h_f1" -> String.valueOf(plugin.getDeathsLast24Hours("f1"));
                case "deaths_24h_f2" -> String.valueOf(plugin.getDeathsLast24Hours("f2"));
                case "deaths_24h_f3" -> String.valueOf(plugin.getDeathsLast24Hours("f3"));
                case "deaths_last_min_f1" -> String.valueOf(plugin.getDeathsLastMinute("f1"));
                case "deaths_last_min_f2" -> String.valueOf(plugin.getDeathsLastMinute("f2"));
                case "deaths_last_min_f3" -> String.valueOf(plugin.getDeathsLastMinute("f3"));
                default -> null;
            };
        }
    }
}
