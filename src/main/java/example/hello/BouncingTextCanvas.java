/*
 * Runs a tile-based role-playing game on a MIDP canvas. The outer canvas owns the soft-key
 * commands, sprite images, animation thread and key input, while the inner BouncingText holds all
 * game state together with the world generators, the save-key codec and all drawing. The
 * constructor decodes the given key into the character. startAnimation starts a thread whose first
 * pass paints the loading screen, generates all seven locations through createWorld, loads the
 * images and then sets start to 1; after that it repaints about every 100 ms. Each key press is
 * one turn in keyPressed, which changes fields of text and repaints, and paint hands every frame
 * to draw. Only the current location's objects live in kartenobject: entering or leaving a place
 * swaps them with per-location slots in kartenobjectsave through copyobjects, and readmap/writemap
 * choose the tile array by location.
 */
package example.hello;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * Canvas that builds the game world, loads the image assets, runs the
 * animation loop and handles the exit and stats commands.
 */
class BouncingTextCanvas extends Canvas implements
		CommandListener, Runnable
{
	private final BouncingTextMIDlet midlet;
	private final Display display;
	private final Command exitCommand; // Команда "Выход"
	private final Command statsCommand; // Статистика

	/**
	 * All game state lives in this one object: the animation thread fills it through createWorld,
	 * keyPressed changes it and draw reads it.
	 */
	private final BouncingText text;

	/**
	 * These images are loaded on the animation thread's first pass, just before start becomes 1.
	 * draw uses them only in its start > 0 branch, so none of them is touched while the loading
	 * screen shows.
	 */
	private Image wald;
	private Image wald_s1;
	private Image wald_s2;
	private Image gras;
	private Image gras_s1;
	private Image gras_s2;
	private Image fluss, fluss2;
	private Image mauer;
	private Image hero;
	private Image citywall, dungeonwall;
	private Image eingang, eingang_open;// city erstmal
	private Image floor, pakett;// städte
	private Image cave, cave_open, door, door_open;
	private Image raeuber, schlange, spinne, golem, ninja, geist, zombie, riese, tornado;// Enemys
	private Image wolf, vampir, mutterspinne, auge;
	private Image zauberer, teufel, beschwoerer, minotaurier;
	private Image drache_g, drache_b, drache_r;
	private Image feuerball, kleinspinne, feuerelement, feueratem, eisatem;
	private Image buerger, frau; // Npcs
	private Image beute_in, beute_out, beute_schnee;

	/**
	 * The loading and victory screens use only this image, so startAnimation loads it before the
	 * thread exists.
	 */
	private Image inseln;

	/**
	 * Game phase read by draw: 0 shows the loading screen while the world is built, 1 is normal
	 * play, and 2 shows the victory screen. draw sets 2 itself once showstats reaches 199.
	 */
	private int start = 0;
	private int bgRGB, textRGB;

	// Поток для анимации
	private volatile Thread animationThread = null;

	private final Random random = new Random(); // Генератор случайных чисел
	private RecordStore recordStore = null; // Класс для работы с RecordStore

	// Конструктор канвы
	BouncingTextCanvas(BouncingTextMIDlet midlet, Display display,
			String string)
	{
		this.midlet = midlet;

		this.display = display;

		// BouncingText fixes its view grid and its final size fields from the getWidth and
		// getHeight read here, so the view size is decided once, at construction.
		text = new BouncingText(string, textRGB, 1, 1, getWidth(), getHeight());

		// The same string serves as the text whose width draw measures and as the save key.
		// decodeKey overwrites the starting character only when the key's checksum matches.
		text.decodeKey(string);
		setCommandListener(this); // Обработчик команд

		// Both commands are added after the listener is set; commandAction tells them apart by
		// identity.
		statsCommand = new Command("Стат.",
				Command.SCREEN,
				1);
		exitCommand = new Command("Выход",
				Command.EXIT,
				1);
		addCommand(exitCommand);
		addCommand(statsCommand);
	}

	// generiere level
	private void createWorld(int levelworld)
	{
		// Keys are placed along a chain: city, cave 1, cave 2, then the optional cave 3.
		// player_has_key tells whether a key is in hand at each point. A place can be locked only
		// when a key is in hand, locking it uses that key up, and only a place reached with no key
		// in hand may drop a new one.
		int player_has_key = 0;
		int keycounter = 0;
		int place_item_in_dungeon1 = 0;
		int place_item_in_dungeon2 = 0;
		int nebenquest = 0;
		int hauptquest = 0;
		int personen1 = 0;
		int personen2 = 0;
		int add_endgegner = 0;

		int place_item_in_cave1 = 0;
		int place_item_in_cave2 = 0;
		int place_item_in_cave3 = 0;

		// Overworld weather range: the lowest temperature is -5..4 and the highest is that plus
		// 0..9. A spread roll of 0 therefore fixes the temperature at the minimum.
		text.mintemperatur = (zufall(10) - 5);
		text.maxtemperatur = text.mintemperatur
				+ zufall(10);

		// Precipitation chance per check is in percent (0..99). The two intervals count draw calls
		// between precipitation checks (10..159) and between temperature changes (300..699).
		text.niederschlag_chance = zufall(100);
		text.niederschlag_wechsel = zufall(150) + 10;
		text.temperatur_wechsel = zufall(400) + 300;

		// Either two or three caves; the third cave is generated and placed only when this is 3.
		text.anzahl_caves = 2 + zufall(2); // anzahl caves

		// hat stadt key? zufalls gesteuert
		text.city_has_cave_key = zufall(3);
		// zufall(3) gives 0..2. Only zero versus non-zero matters until the numbering pass below
		// turns each non-zero flag into a key number.
		player_has_key = text.city_has_cave_key;

		// sperre cave1 + drop cave1
		if (player_has_key > 0)
		{
			// With a key in hand, cave 1 is locked in two of three cases.
			text.cave1_locked = zufall(3);
		} else
		{
			text.cave1_locked = 0;
		}

		// A lock consumes the key in hand, so the next place needs a key found further along the
		// chain.
		if (text.cave1_locked > 0)
		{
			player_has_key = 0;
		}

		if (player_has_key == 0)
		{
			// Only a place reached without a key may hand out a new one, so keys and locks
			// alternate along the chain.
			text.cave1_has_key = zufall(3);
			player_has_key = text.cave1_has_key;
		}

		// sperre cave2 + drop cave2
		if (player_has_key > 0)
		{
			text.cave2_locked = zufall(3);
		} else
		{
			text.cave2_locked = 0;
		}

		if (text.cave2_locked > 0)
		{
			player_has_key = 0;
		}
		if (player_has_key == 0)
		{
			// Caves 2 and 3 drop a key with even odds, instead of the two-in-three odds used for
			// cave 1.
			text.cave2_has_key = zufall(2);
			player_has_key = text.cave2_has_key;
		}

		// sperre cave3 + drop cave3
		if (text.anzahl_caves == 3)
		{
			if (player_has_key > 0)
			{
				text.cave3_locked = zufall(3);
			} else
			{
				text.cave3_locked = 0;
			}

			if (text.cave3_locked > 0)
			{
				player_has_key = 0;
			}
			if (player_has_key == 0)
			{
				text.cave3_has_key = zufall(2);
				player_has_key = text.cave3_has_key;
			}
		}

		// drop town key on treasure
		if (player_has_key > 0)
		{
			// A key still unused after the last cave locks a treasure house in the city instead.
			// It is numbered below like any other lock.
			text.city_has_treasure = 1;
			player_has_key = 0;
		}

		// ordne keys+ schlösser
		if (text.city_has_cave_key > 0)
		{
			// Numbering pass: each key takes the next number, and each lock takes the number of
			// the latest key issued before it, which is the key in hand at that point. Example:
			// city key, cave 1 locked, cave 1 drops a key, cave 2 locked gives city_has_cave_key
			// 1, cave1_locked 1, cave1_has_key 2 and cave2_locked 2.
			keycounter += 1;
			text.city_has_cave_key = keycounter;
		}

		if (text.cave1_locked > 0)
		{
			text.cave1_locked = keycounter;
		}
		if (text.cave1_has_key > 0)
		{
			keycounter += 1;
			text.cave1_has_key = keycounter;
		}
		if (text.cave2_locked > 0)
		{
			text.cave2_locked = keycounter;
		}
		if (text.cave2_has_key > 0)
		{
			keycounter += 1;
			text.cave2_has_key = keycounter;
		}
		if (text.cave3_locked > 0)
		{
			text.cave3_locked = keycounter;
		}
		if (text.cave3_has_key > 0)
		{
			keycounter += 1;
			text.cave3_has_key = keycounter;
		}
		if (text.city_has_treasure > 0)
		{
			text.city_has_treasure = keycounter;
		}

		// The dungeon keys continue the same count, so at most six keys exist and key numbers stay
		// in 1..6. That is the range that keyPressed and itemnames treat as keys; items 7 and up
		// are quest items.
		text.city_has_dungeon_key = zufall(2);

		// The city's dungeon key and dungeon 1's lock share one number, so the key found in the
		// city opens dungeon 1.
		if (text.city_has_dungeon_key == 1)
		{
			keycounter += 1;
			text.city_has_dungeon_key = keycounter;
			text.dungeon1_locked = keycounter;
		}
		text.dungeon1_has_key = zufall(2);

		// A key found in dungeon 1 carries dungeon 2's lock number.
		if (text.dungeon1_has_key == 1)
		{
			keycounter += 1;
			text.dungeon1_has_key = keycounter;
			text.dungeon2_locked = keycounter;
		}

		// nebenquest wird hier gesetzt / items werden auf den quest gelegt
		if (zufall(2) == 1)
		{
			// Side quest, with even odds: one cave gets a ring item numbered 7, 8 or 9 for cave 1,
			// 2 or 3. createcitymap turns nebenquest into a giver who asks for item nebenquest+6.
			nebenquest = zufall(text.anzahl_caves)
					+ 1;
			if (nebenquest == 1)
			{
				place_item_in_cave1 = 7;
			}
			if (nebenquest == 2)
			{
				place_item_in_cave2 = 8;
			}
			if (nebenquest == 3)
			{
				place_item_in_cave3 = 9;
			}
		}

		// Main quest 1..5 decides what the dungeons hold. 1 puts item 10 in dungeon 2; 2 puts
		// items 11 and 12 in dungeons 1 and 2; 3 gives dungeon 2's generals a stronger type; 4
		// does that and places one captive in dungeon 2; 5 places two people in each dungeon. The
		// city's quest giver later opens screen 34+hauptquest, that is 35..39.
		hauptquest = zufall(5) + 1;
		if (hauptquest == 1)
		{
			place_item_in_dungeon1 = 0;
			place_item_in_dungeon2 = 10;
		}
		if (hauptquest == 2)
		{
			place_item_in_dungeon1 = 11;
			place_item_in_dungeon2 = 12;
		}
		if (hauptquest == 3)
		{
			add_endgegner = 1;
		}
		if (hauptquest == 4)
		{
			add_endgegner = 1;
			personen2 = 1;
			personen1 = 0;
		}
		if (hauptquest == 5)
		{
			personen2 = 2;
			personen1 = 2;
		}
		// Above start level 35 the quest giver switches to the final quest (screen 40). The
		// placements rolled above stay as they are.
		if (text.startlevel > 35)
		{
			hauptquest = 6;
		}

		// Welt wird generiert

		text.location = 0;
		// location must be set before each generator runs, because writemap picks the tile array
		// by it. copyobjects(0, 6) stores the overworld objects in slot 0 and loads slot 6, which
		// is still all zero, so the city starts from an empty object table.
		text.createmap((levelworld - 1) / 2 + 1);
		text.copyobjects(0, 6);

		text.location = 1;
		text.createcitymap(text.city_has_cave_key,
				text.city_has_dungeon_key, nebenquest,
				hauptquest);
		// The same pattern repeats for each place: its objects go into its own slot, and slot 6,
		// which stays unwritten until the end, clears the table for the next generator.
		text.copyobjects(1, 6);

		text.location = 2;
		// Difficulty passed to the generators grows with half the start level. For start level 5,
		// the overworld and cave 1 get 3 and cave 2 gets 4.
		text.createcave(
				(levelworld - 1) / 2 + 1,
				text.cave1_has_key,
				place_item_in_cave1);
		text.copyobjects(2, 6);

		text.location = 3;
		text.createcave(
				(levelworld - 0) / 2 + 2,
				text.cave2_has_key,
				place_item_in_cave2);
		text.copyobjects(3, 6);

		if (text.anzahl_caves == 3)
		{
			text.location = 4;
			// Cave 3's difficulty lies up to two above levelworld/2+1.
			text.createcave(
					(levelworld - 0) / 2
							+ 1 + zufall(3),
					text.cave3_has_key, place_item_in_cave3);
			text.copyobjects(4, 6);
		}

		// Each dungeon gets one of two enemy spreads. For level 3, dungeon 1 gets types 2..4 with
		// generals of type 4, or types 3..3 with generals of type 4.
		int i = zufall(2);
		text.location = 5;
		if (i == 0)
		{
			// Dungeon 1 may hold dungeon 2's key and the first main-quest item or its people.
			text.enemys_dungeon1 = text
					.createdungeon(
							(levelworld - 1) / 2 + 1,
							(levelworld - 1) / 2 + 3,
							(levelworld - 1) / 2 + 3,
							text.dungeon1_has_key,
							place_item_in_dungeon1, personen1);
		}
		if (i == 1)
		{
			text.enemys_dungeon1 = text
					.createdungeon(
							(levelworld - 1) / 2 + 2,
							(levelworld - 1) / 2 + 2,
							(levelworld - 0) / 2 + 3,
							text.dungeon1_has_key,
							place_item_in_dungeon1, personen1);
		}
		text.copyobjects(5, 6);

		i = zufall(2);
		text.location = 6;
		if (i == 0)
		{
			// Dungeon 2 holds no key (0), since nothing lies after it; add_endgegner raises its
			// generals' type by one.
			text.enemys_dungeon2 = text
					.createdungeon(
							(levelworld - 1) / 2 + 3,
							(levelworld - 1) / 2 + 3,
							(levelworld - 1) / 2 + 3 + add_endgegner,
							0, place_item_in_dungeon2, personen2);
		}
		if (i == 1)
		{
			text.enemys_dungeon2 = text
					.createdungeon(
							(levelworld - 0) / 2 + 2,
							(levelworld - 0) / 2 + 3,
							(levelworld - 0) / 2 + 3
									+ add_endgegner, 0,
							place_item_in_dungeon2, personen2);
		}

		// Last swap: dungeon 2 is stored in slot 6 and the overworld objects are loaded for play.
		text.copyobjects(6, 0);

		// enemys_left drives quests 37 and 40, and people_left drives quests 38 and 39. keyPressed
		// counts them down as enemies die and captives reach the exit area.
		text.enemys_left = text.enemys_dungeon1
				+ text.enemys_dungeon2;
		text.people_left = personen1 + personen2;

		// alle maps erstellt
		text.location = 0;

		// Startposition in der Welt
		text.x = 25;
		// Start tile on the overworld, which matches the 50x50 map size that BouncingText starts
		// with.
		text.y = 47;

	}

	// Возвращает случайное число от 0 до zahl - 1
	private int zufall(int zahl)
	{
		// Negatives are folded before the remainder so the result falls in 0..zahl-1; for example,
		// -17 with zahl 10 gives 7. zahl must be positive, since % 0 throws ArithmeticException;
		// the zufall inside BouncingText guards that case instead.
		int x = 0;
		x = random.nextInt();
		if (x < 0) { // Если отрицательное
			x *= -1; // делаем положительным
		}
		x = x % zahl; // Обрезаем все что больше, чем нужно
		return x;
	}

	// Добавляет поток для анимации
	void startAnimation()
	{
		// Loaded before the thread starts, because the loading screen that the thread paints on
		// its first pass draws it.
		inseln = createImage("/inseln.png");
		// Storing the thread here keeps it running: run loops only while this field still refers
		// to it.
		animationThread = new Thread(this); // Создание нового потока

		// Запуск потока
		animationThread.start();
	}

	// метод, загружающий картинки из ресурсов
	private static Image createImage(String filename)
	{
		// The IOException is swallowed, so a resource that cannot be read comes back as null.
		Image image = null;
		try
		{
			image = Image.createImage(filename);
		} catch (IOException e)
		{
		}
		return (image);
	}

	// Останавливает поток анимации
	void stopAnimation()
	{
		// Clearing the reference is the whole stop: the loop sees it at its next check, at most
		// one tick later, and run returns.
		animationThread = null;
	}

	// Основной цикл потока анимации
	public void run()
	{
		final int millis_per_tick = 100; // Длительность шага
		long startTime; // Время начала обработки шага
		long elapsedTime; // Истекшее время
		Thread currentThread = Thread.currentThread(); // Текущий поток

		try
		{
			// The volatile field is read again on each pass, so another thread can end this loop
			// by changing animationThread.
			while (currentThread == animationThread)
			{
				startTime = System.currentTimeMillis(); // Время начала шага

				// tick is empty, so each pass amounts to a forced repaint.
				tick(); // Шаг анимации
				// serviceRepaints blocks until paint has run, so each pass finishes one frame
				// before the timing below. draw's water and weather counters also step on every
				// paint, including paints requested by keyPressed.
				repaint(0, 0, getWidth(), getHeight()); // Обновление экрана
				serviceRepaints(); // Перерисовка изображения на экране

				// The world is built after the first frame, so the loading screen (start 0) is
				// already visible while generation and image loading run. start becomes 1, and
				// draw switches to the map, only after every image is loaded.
				if (start == 0)
				{
					createWorld(text.startlevel);

					mauer = createImage("/mauer.png");
					wald = createImage("/wald.png");
					wald_s1 = createImage("/wald_schnee1.png");
					wald_s2 = createImage("/wald_schnee2.png");
					fluss = createImage("/wasser.png");
					fluss2 = createImage("/wasser2.png");
					gras = createImage("/grasland.png");
					gras_s1 = createImage("/grasland_schnee1.png");
					gras_s2 = createImage("/grasland_schnee2.png");
					hero = createImage("/hero.png");

					citywall = createImage("/citywall.png");
					dungeonwall = createImage("/dungeonwall.png");
					eingang_open = createImage("/eingang.png");
					eingang = createImage("/eingang_closed.png");
					floor = createImage("/floor.png");
					pakett = createImage("/pakett.png");
					cave_open = createImage("/cave.png");
					cave = createImage("/cave_closed.png");
					door_open = createImage("/door_open.png");
					door = createImage("/door.png");
					schlange = createImage("/schlange.png");
					raeuber = createImage("/raeuber.png");
					spinne = createImage("/spinne.png");
					golem = createImage("/golem.png");
					ninja = createImage("/greenninja.png");
					wolf = createImage("/wolf.png");
					geist = createImage("/geist.png");
					riese = createImage("/riese.png");
					tornado = createImage("/tornado.png");
					zombie = createImage("/zombie.png");
					vampir = createImage("/vampir.png");
					mutterspinne = createImage("/mutterspinne.png");
					auge = createImage("/auge.png");
					zauberer = createImage("/zauberer.png");
					teufel = createImage("/teufel.png");
					minotaurier = createImage("/minotaurier.png");
					beschwoerer = createImage("/beschwoerer.png");
					drache_g = createImage("/drache_g.png");
					drache_r = createImage("/drache_r.png");
					drache_b = createImage("/drache_b.png");
					feuerball = createImage("/feuerball.png");
					feueratem = createImage("/feuerball2.png");
					eisatem = createImage("/eisball.png");
					kleinspinne = createImage("/kleinspinne.png");
					feuerelement = createImage("/feuerelement.png");
					buerger = createImage("/buerger.png");
					frau = createImage("/frau.png");
					beute_in = createImage("/beute_in.png");
					beute_out = createImage("/beute_out.png");
					beute_schnee = createImage("/beute_schnee.png");
					start = 1;
				}
				// The elapsed time covers the tick and the paint, and on the first pass the whole
				// world generation as well.
				elapsedTime = System.currentTimeMillis() - startTime;

				// Ждем заданное время, если цикл был завершен раньше времени
				if (elapsedTime < millis_per_tick)
				{
					// Waiting on this object's monitor acts as a sleep for the rest of the 100 ms
					// tick. A pass that took 30 ms waits 70 ms; a pass over 100 ms only yields.
					synchronized (this)
					{
						wait(millis_per_tick - elapsedTime);
					}
				} else
				{
					Thread.yield(); // В противном случае текущий поток уступает
									// процессорное время другим
				}
			}
		} catch (InterruptedException ie)
		{
			// Прервано
		}
	}

	/* End of Runnable Implementation */

	/* Paint */

	// Основной метод, выполняющий перерисовку канвы
	public void paint(Graphics g)
	{
		// Фон и текст
		g.setColor(0, 0, 0);
		// Clearing to black first matters because draw paints only the parts that the current
		// screen needs.
		g.fillRect(0, 0, getWidth(), getHeight());
		text.draw(g);

	}

	/* End of Paint */

	/* CommandListener Implementation */

	// В данном классе реализуется метод commandAction из
	// интерфейса CommandListener.
	public void commandAction(Command c, Displayable d)
	{ // c - команда, d - выв. на
		// дисп.
		// при нажатии на кнопку выхода, выход и сохранение ключа
		if ((c == exitCommand)
				&& (text.showstats == 0 || text.showstats > 101))
		{

			// Exit stops the animation, calls exitRequested and saves the key only on the map
			// (showstats 0) or on a final screen above 101 (death 102, victory 199). With any
			// screen from 1 to 101 open, Exit instead closes that screen through showmystats in
			// the last branch.
			stopAnimation();// Остановить игру

			midlet.exitRequested(); // Пользователь выбрал "Выход"
			// newKey is filled only by createNewKey at the end of a finished quest's reward chain.
			String str = text.newKey; // Код всегда будет стронгом
										// из 20-ти символов
			byte[] bb = new byte[20]; // Создаем массив из байт
			if (str != "")
			{
				try
				{
					// Открыть или создать запись, которая будет содержать
					// ключ
					recordStore = RecordStore.openRecordStore(
							"мистич. ключ",
							true);

					//
					// Записать информацию
					//
					int e = 0;
					// Создаем цикл для перегона ключа в массив
					for (e = 0; e <= 19; e++)
					{
						// Key characters are digits, letters or '-', so each fits in one byte.
						// Exactly 20 are copied, the length that createNewKey produces.
						bb[e] = (byte) str.charAt(e);
					}
					try
					{
						// The key is kept as record 2. If that record is missing, setRecord throws
						// and two copies are added; in a new store, whose record IDs start at 1,
						// the second copy becomes record 2.
						recordStore.setRecord(2, bb, 0, 20); // Записать
					} catch (RecordStoreException rse)
					{
						recordStore.addRecord(bb, 0, 20);
						recordStore.addRecord(bb, 0, 20);
					}

					// Закрываем запись
					recordStore.closeRecordStore();

				} catch (RecordStoreException rse)
				{
				}
			}

		} else if (c == statsCommand)
		{
			// Stats toggles between the map and the stats screen, and closes any other open
			// screen.
			text.showmystats();
		} else if ((c == exitCommand) && (text.showstats > 0
				&& text.showstats < 102))
		{
			text.showmystats();

		}
	}

	/*
	 * End of CommandListener Implementation
	 */

	// Шаг анимации; ничего не делает
	private synchronized void tick()
	{
	}

    /**
     * Each key press is one game turn. The key becomes a move (movex/movey) and/or a menu number
     * (pressed), and a pending level-up is applied. Then either the map turn runs (showstats 0:
     * move, bump into objects, let enemies act, take damage) or the open screen handles the key
     * (stats pages, shops, trainers, quests, rewards). Everything it changes lives in text, and it
     * ends with a repaint.
     */
    public void keyPressed(int keyCode) {
	// pressed carries the menu choices 1, 2, 3 and 5. Key 2 sets both pressed 2 and an upward
	// move, so on stats page 0 it drinks a medium potion while on the map it walks up.
	int pressed=0;
	int movex=0;
	int movey=0;
	int action=0;
	// The game action is used only for keys that are not listed number keys (the default branch),
	// so arrow keys also move.
	action = getGameAction(keyCode);

	switch  (keyCode)  {
	case KEY_NUM1:  pressed=1; break;
	case KEY_NUM3:  pressed=3; break;
	case KEY_NUM5:  pressed=5; break;	
	case KEY_NUM7: 	break;
	case KEY_NUM0: 	break;
	case KEY_NUM9: 	break;
	case KEY_NUM2:  movey=-1; pressed=2; break;
	case KEY_NUM4:  movex=-1; break;
	case KEY_NUM6:  movex=1; break;
	case KEY_NUM8:  movey=1; break;
	case KEY_STAR:  break;
	case KEY_POUND:  break;


	default:

	    switch (action) {

	    case UP:
		movey=-1;
		break;
	    case LEFT:
		movex=-1;
		break;
	    case DOWN:
		movey=1;
		break;
	    case RIGHT:
		movex=1;
		break;
	    default:
		break;
	    }
	}

	int add1=0;
	int add2=0;
	int add3=0;
	int ist_frei=1;
	int maxxdistanz=0;
	int maxydistanz=0;
	int levelmod=0;
	int engagenr=0;
	int wunschfeldx=0;
	int wunschfeldy=0;

	// Level-up: level L+1 needs (L+1)*L*25 total experience, e.g. 50 for level 2, 150 for level 3
	// and 300 for level 4. It gives 2 skill points and 8 max hit points, heals fully, ends the
	// current fight, cancels this key's move and opens the level-up screen (100). Only one level
	// is gained per key press.
	if(text.experience>=(text.level+1)*text.level*50/2) {
	    text.level++;
	    text.skillpoints=text.skillpoints+2;
	    text.maxhitpoints=text.maxhitpoints+8;
	    text.hitpoints=text.maxhitpoints;
	    text.engage=0;
	    text.engagenr=0;
	    movex=0; movey=0;
	    text.showstats=100;
	}

	// Any move or number key hides the last kill or loot message.
	if(movex!=0 || movey!=0 || pressed!=0) {text.showkill=0;}

	// Key 5 on the map opens the stats screen. pressed is then cleared, so the screen block below
	// does not read the same 5 as "leave" and close the screen again.
	if(pressed==5 && text.showstats==0) {text.showstats=1; pressed=0;}

	int e=0; int i=0;

	if(text.showstats==0) {

	    // Walking off the bottom, left or right edge of an interior (location > 0) returns to the
	    // overworld. The interior's objects go back to its slot, slot 0 is loaded, and the hero
	    // stands where he was before entering. The cleared move then skips the rest of the turn.
	    if((text.y+movey>=text.ymapsize || text.x+movex<0 || text.x+movex>=text.xmapsize) && text.location>0) { 
		text.copyobjects(text.location,0); text.location=0; text.x=text.oldx; text.y=text.oldy; text.xmapsize=50; text.ymapsize=50; movex=0; movey=0;
	   }

	    // Clamping to the current map size keeps readmap from being asked for a tile outside the
	    // map.
	    if(text.y+movey>=text.ymapsize) {movey=0;}; 
	    if(text.y+movey<0) {movey=0;}; 
 	    if(text.x+movex>=text.xmapsize) {movex=0;}; 
	    if(text.x+movex<0) {movex=0;}; 

	    // Marks the hero's 5x5 block as explored on the 10x10 kartograph, which the map page of
	    // the stats screen draws.
	    if(text.location==0) { text.kartograph[text.x/5][text.y/5]=1; }


	    // Only tiles valued 2..9 can be entered; tiles 0, 1 and 11 and up block. A turn, including
	    // enemy moves, happens only when the hero tries to step onto such a tile, so blocked moves
	    // and menu keys leave enemies still.
	    if(text.readmap(text.x+movex,text.y+movey)>1 && text.readmap(text.x+movex,text.y+movey)<10 && (movex!=0 || movey!=0)) {
		text.engage=0;

		// Finds the object on the target tile. With none there, engage stays 0 and the hero simply
		// walks onto the tile.
		for(e=0;e<=49;e++) {
		    if(text.kartenobject[e][0]==text.x+movex && text.kartenobject[e][1]==text.y+movey) {
			text.engage=text.kartenobject[e][2]; engagenr=e; levelmod=text.kartenobject[e][3]-1;
			text.engagenr=e;
		    }
		}

	    
		// The hero steps first. Fights, townspeople, captives and locked entrances below undo the
		// step, so he stays moved only onto empty tiles, loot and open entrances.
		text.x=text.x+movex; text.y=text.y+movey;

		int trefferwurf, defense, schaden;

		// Types 1..29 are hostile: 1..24 are real enemies and 25..29 are summoned objects.
		if(text.engage>0 && text.engage <30) {

		    text.x=text.x-movex; text.y=text.y-movey;
		    // Hit roll: 0..9 plus the weapon's hit bonus, the crafted bonus and the skill for the
		    // weapon's class, against the enemy's defense plus levelmod. Example: the starting
		    // weapon 1 (bonus 0) with skill 1 and no crafting gives 1..10 against a level-1 type-1
		    // enemy's defense of 1, so 9 rolls in 10 hit.
		    trefferwurf=zufall(10)+text.weapons[text.weapon][2]+text.weapon_craft_chance+text.skills[text.weapons[text.weapon][4]];
		    defense=text.enemy[text.engage][5]+levelmod;
		    text.damagemade=0;


		    if(trefferwurf>defense) {  // Spielerschaden bestimmen
			// Damage is uniform over the crafted min..max of the weapon plus the class skill, then
			// reduced by the enemy's armor [3] and levelmod, with a floor of 0. Example: weapon 1
			// (2..4) with skill 1 against type 2 (armor 1) at level 1 gives 2..4.
			schaden=text.weapons[text.weapon][0]+text.weapon_craft_mindamage+zufall(text.weapons[text.weapon][1]+text.weapon_craft_maxdamage-(text.weapons[text.weapon][0]+text.weapon_craft_mindamage)+1)+text.skills[text.weapons[text.weapon][4]];

			schaden=schaden-text.enemy[text.engage][3]-levelmod;
			if(schaden<0) {schaden=0;}
			text.damagemade=schaden;

			// [4] holds the enemy's remaining hit points.
			text.kartenobject[engagenr][4]=text.kartenobject[engagenr][4]-schaden; // Gegnerhp abziegen		 
			if(text.kartenobject[engagenr][4]<1) {

			    // Experience scales with the enemy's level: base [6] times (level+1)/2, so type 1
			    // (base 3) gives 3 at level 1 and 6 at level 3.
			    int gainedxp=(text.enemy[text.engage][6]*(text.kartenobject[engagenr][3]+1)/2); // Exp bekommen
			    text.experience=text.experience+gainedxp;


			    // A real enemy turns into loot in place: type 30, a gold value scaled by
			    // (level+1)/2, kind [3] 0 (gold), and aggro cleared.
			    if(text.engage<25) {

				// Only the leading slots, which createdungeon fills with enemies and generals,
				// count toward the kill-all quests. Minions summoned into slot 40 and above do not
				// count.
				if(text.location==5 && engagenr<=text.enemys_dungeon1) {text.enemys_left--;}
				if(text.location==6 && engagenr<=text.enemys_dungeon2) {text.enemys_left--;}

				// Gold falls in [7]..[8]-1, e.g. 2..4 for type 1.
				int goldst=text.enemy[text.engage][7]+zufall(text.enemy[text.engage][8]-text.enemy[text.engage][7]);
				text.kartenobject[engagenr][2]=30;
				text.kartenobject[engagenr][4]=goldst*(text.kartenobject[engagenr][3]+1)/2;
				text.kartenobject[engagenr][3]=0;
				text.kartenobject[engagenr][5]=0;
				text.showkill=1;
				text.showmessage=text.intToStr(gainedxp)+" Опыт";
				// One kill in six with less than 150 gold drops a potion instead. [3] becomes 1,
				// and the potion size follows the gold: up to 20 gives small, 21..50 medium, and
				// over 50 large.
				e=zufall(6);
				if(e==0 && goldst<150) {
					text.kartenobject[engagenr][3]=1;
					if(goldst<21) {text.kartenobject[engagenr][4]=1;}
					if(goldst>20 && goldst<51) {text.kartenobject[engagenr][4]=2;}
					if(goldst>50) {text.kartenobject[engagenr][4]=3;}
				    }
				
			    }
			// Summoned objects (25..29) simply disappear when beaten. x 99 puts them off every
			// map, type 0 frees the slot for new summons, and the location's summon count drops.
			if(text.engage>=25 && text.engage<30) {
				text.kartenobject[engagenr][5]=0;
				text.kartenobject[engagenr][2]=0;
				text.kartenobject[engagenr][0]=99;
				text.extraobj[text.location]--;
				text.showkill=1;
				text.showmessage="блокирован";
			    }
			}

		
		    }
		}

		// Loot kinds by [3]: 0 is gold (the total is capped at 179999); 1 is a potion of size [4],
		// at most 9 of each, and with a full stack it stays on the ground with its name shown in
		// brackets; 2 is item [4], which needs a free slot among the four in the bag, and ids
		// below 7 are keys. Loot that is taken moves to x 99 and has its type cleared.
		if(text.engage==30) {  // Beute bekommen

		    if(text.kartenobject[engagenr][3]==0)  { text.gold=text.gold+ text.kartenobject[engagenr][4]; if(text.gold>179999) {text.gold=179999;} text.showmessage= text.intToStr(text.kartenobject[engagenr][4])+   "   зл"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; text.kartenobject[engagenr][5]=0; }
		    if(text.kartenobject[engagenr][3]==1)  { 
			if(text.kartenobject[engagenr][4]==1) { if(text.potions1<9) { text.potions1++; text.showmessage= "20-Pot"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; }else { text.showmessage= "(20-Pot)";}}
			if(text.kartenobject[engagenr][4]==2) { if(text.potions2<9) { text.potions2++; text.showmessage= "50-Pot"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; }else { text.showmessage= "(50-Pot)";} }
			if(text.kartenobject[engagenr][4]==3) { if(text.potions3<9) { text.potions3++; text.showmessage= "100-Pot"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; }else { text.showmessage= "(100-Pot)";} }
		    }
		    if(text.kartenobject[engagenr][3]==2)  { 
			if(text.numberofitems()<4) { text.additem(text.kartenobject[engagenr][4]);
			if(text.kartenobject[engagenr][4]<7) {text.showmessage="Ключ";}
			if(text.kartenobject[engagenr][4]>6) {text.showmessage="Предмет";}
			    text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0;
			} else { if(text.kartenobject[engagenr][4]<7) {text.showmessage="(Ключ)";} if(text.kartenobject[engagenr][4]>6) {text.showmessage="(Рюкзак)";}}
		    }
		}

		// Townspeople (40) open the screen numbered by their subtype [3]: 10 healer, 11 potions,
		// 12 armor, 13 weapons, 14..20 trainers, 25..30 talk and offers, 35..40 quests, and 50..52
		// the reward chain. The hero stays put, and the screen block below runs in this same call.
		if(text.engage==40) { text.x=text.x-movex; text.y=text.y-movey; text.showstats=text.kartenobject[engagenr][3]; text.showpage=0; pressed=0; movex=0; movey=0;}// Shop
		// Captives: on first contact (subtype 1), screen 60 shows and aggro 3 makes them follow
		// the hero. Once they have reached the exit area (subtype 2), screen 61 thanks the hero
		// and they vanish.
		if(text.engage==41 || text.engage==42) { text.x=text.x-movex; text.y=text.y-movey; if(text.kartenobject[text.engagenr][3]==1) { text.showstats=60; text.showpage=0; text.kartenobject[text.engagenr][5]=3;} if(text.kartenobject[text.engagenr][3]==2) { text.showstats=61; text.showpage=0; text.kartenobject[text.engagenr][0]=99; text.kartenobject[text.engagenr][2]=0;} pressed=0; movex=0; movey=0;}

		// City gate (50): the overworld objects are saved to slot 0 and the city's are loaded from
		// slot 1. oldx/oldy keep the tile the hero stood on before the step, and he appears at the
		// city's bottom opening (15,28) on its 30x30 map.
		if(text.engage==50) {
		    text.copyobjects(0,1); text.location=1; text.oldx=text.x-movex; text.oldy=text.y-movey; text.x=15; text.y=28; text.xmapsize=30; text.ymapsize=30; movex=0; movey=0;
		}

		// Locked cave (51), dungeon (53) and treasure door (55): [4] is the key number needed, and
		// hasitem gives the bag slot or 4 if the key is absent. A held key is used up, and the
		// type rises by one to the open form (52, 54, 56).
		if(text.engage==51 || text.engage==53 || text.engage==55) { text.x=text.x-movex; text.y=text.y-movey; e=text.kartenobject[engagenr][4];
		    i=text.hasitem(e);
		    if(i<4) { text.kartenobject[engagenr][2]++; text.removeitem(i); text.showmessage="открыто!!";}
		    if(i>3) {text.showmessage="закрыто...";}
		}

		// Open cave: subtype 0..2 selects cave 1..3, that is location and slot 2..4. The hero
		// starts at (11,18) on the 20x20 cave.
		if(text.engage==52) {
		    e=text.kartenobject[engagenr][3]; text.copyobjects(0,e+2); text.location=2+e; text.oldx=text.x-movex; text.oldy=text.y-movey; text.x=11; text.y=18; text.xmapsize=20; text.ymapsize=20; movex=0; movey=0;
		}

		// Open dungeon: subtype 0 or 1 selects location and slot 5 or 6. The hero starts at
		// (2,28), in the block of tiles 2 and 3 that createdungeon lays out at the bottom-left.
		if(text.engage==54) {  // Dungeon
		    e=text.kartenobject[engagenr][3]; text.copyobjects(0,e+5); text.location=5+e; text.oldx=text.x-movex; text.oldy=text.y-movey; text.x=2; text.y=28; text.xmapsize=30; text.ymapsize=30; movex=0; movey=0;
	    	}


		// Fremde NPCs

		text.damagetaken=0;

		// Every object now either fights, when it is orthogonally next to the hero, or may move.
		// Damage from all attackers is summed in damagetaken and applied once after the loop.
		for(e=0;e<=49;e++) {

		    // Only orthogonal neighbours count; an enemy on a diagonal does not attack.
		    if(((text.kartenobject[e][0]==text.x-1 || text.kartenobject[e][0]==text.x+1) && text.kartenobject[e][1]==text.y) || ((text.kartenobject[e][1]==text.y-1 || text.kartenobject[e][1]==text.y+1) && text.kartenobject[e][0]==text.x)) {
			// adjacent objects attack
			if(text.kartenobject[e][2]<30 && text.kartenobject[e][2]>0) { // Kampf



			// Enemy roll: 0..9 plus attack [4] plus levelmod, against the armor's defense. Damage
			// is [1]+1..[2] plus levelmod, minus the armor's absorption, and at least 0. Example:
			// type 1 at level 1 against the starting armor 1 hits on rolls 5..9 and deals 1..2.
			levelmod=text.kartenobject[e][3]-1; 
			int gegnerart=text.kartenobject[e][2];
			trefferwurf=zufall(10)+text.enemy[gegnerart][4]+levelmod;
			defense=(text.armors[text.armor][0]);



			if(trefferwurf>defense) {
			    schaden=text.enemy[gegnerart][1]+zufall((text.enemy[gegnerart][2])-text.enemy[gegnerart][1])+1+levelmod;
			    schaden=schaden-text.armors[text.armor][1];
			    if(schaden<0) {schaden=0;}
			    text.damagetaken=text.damagetaken+schaden;
			}

			// Types 26, 28 and 29 strike once and are removed, which frees their slot and lowers
			// the summon count. Types 25 and 27 stay.
			if(text.kartenobject[e][2]==26 || text.kartenobject[e][2]==28 || text.kartenobject[e][2]==29) {text.kartenobject[e][5]=0; text.kartenobject[e][2]=0; text.kartenobject[e][0]=99; text.extraobj[text.location]--; }


			}

		    } else {

			    // Objects not next to the hero act only according to their aggro mode [5] or their
			    // summoning type.
			    int summonenemy=0; int castchance=1;

		
			    // Sight range by aggro mode: mode 1 sees 4x2, mode 2 sees 5x3, mode 3 (followers)
			    // sees 5x4. Summoner types 12, 14, 16, 19 and 20..24 get their own range, a minion
			    // type and a 1-in-castchance chance per turn, and they never move themselves.
			    if(text.kartenobject[e][5]==1) { maxxdistanz=4; maxydistanz=2;}
		    	    if(text.kartenobject[e][5]==2) { maxxdistanz=5; maxydistanz=3;}
			    if(text.kartenobject[e][5]==3) { maxxdistanz=5; maxydistanz=4;}
			    if(text.kartenobject[e][2]==12) { maxxdistanz=6; maxydistanz=3; summonenemy=25; castchance=7;}
			    if(text.kartenobject[e][2]==14) { maxxdistanz=5; maxydistanz=3; summonenemy=26; castchance=5;}
			    if(text.kartenobject[e][2]==16) { maxxdistanz=6; maxydistanz=3; summonenemy=27; castchance=7;}
			    if(text.kartenobject[e][2]==19) { maxxdistanz=5; maxydistanz=3; summonenemy=28; castchance=5;}
			    if(text.kartenobject[e][2]>=20 && text.kartenobject[e][2]<=24) { maxxdistanz=6; maxydistanz=4; summonenemy=29; castchance=4;}

			

			    // Objects with mode 0 and no summoning type stay still, which covers overworld
			    // enemies, townspeople and loot.
			    if((text.kartenobject[e][5]>=1 && text.kartenobject[e][5]<=3) || summonenemy>=25) {

				int xdistanz=text.x-text.kartenobject[e][0]; int ydistanz=text.y-text.kartenobject[e][1]; wunschfeldx=text.kartenobject[e][0]; wunschfeldy=text.kartenobject[e][1]; // Bewegen

				// The ranges are strict limits; mode 1, for example, reacts only within 3 columns
				// and 1 row of the hero.
				if(xdistanz<maxxdistanz && xdistanz>-maxxdistanz &&  ydistanz<maxydistanz && ydistanz>-maxydistanz) {

				    // The target is one step toward the hero on each axis. Followers (mode 3) hold
				    // their column or row once they are within one tile, so they trail the hero
				    // instead of closing in.
				    if(xdistanz<0) {wunschfeldx=text.kartenobject[e][0]-1;}
				    if(xdistanz>0) {wunschfeldx=text.kartenobject[e][0]+1;}
				    if(ydistanz<0) {wunschfeldy=text.kartenobject[e][1]-1;}
				    if(ydistanz>0) {wunschfeldy=text.kartenobject[e][1]+1;}
				    if(xdistanz<2 && xdistanz>-2 && text.kartenobject[e][5]==3) { wunschfeldx=text.kartenobject[e][0]; }
				    if(ydistanz<2 && ydistanz>-2 && text.kartenobject[e][5]==3) { wunschfeldy=text.kartenobject[e][1]; }
				
				
				    // The horizontal step is tried first: the target tile must be walkable (2..9)
				    // and free of objects. When the hero is in the same column, the horizontal
				    // target is the object's own occupied tile, so the check fails and the
				    // vertical step below is used.
				    ist_frei=0;
				    if(text.readmap(wunschfeldx,text.kartenobject[e][1])>1 && text.readmap(wunschfeldx,text.kartenobject[e][1])<10) {
				ist_frei=1;
				for(i=0;i<=49;i++) {
				    if(text.kartenobject[i][0]==wunschfeldx && text.kartenobject[i][1]==text.kartenobject[e][1]) {
					 ist_frei=0; 
				    }
				}
				if(ist_frei==1) { if(summonenemy==0) { 
				text.kartenobject[e][0]=wunschfeldx;

				// A follower reaching the bottom-left exit area counts as rescued. It stops
				// following, subtype 2 makes the next bump show the thanks screen, and people_left
				// drops.
				if(text.kartenobject[e][0]<4 && text.kartenobject[e][1]>26 && text.kartenobject[e][5]==3) 
				    { text.kartenobject[e][5]=0; text.kartenobject[e][3]=2; text.people_left--; }

				}

				// Summoning allows at most 8 extra objects per location. A minion goes into the
				// first slot from 40 up whose type is 0; it gets the summoner's level, base hit
				// points and aggro 2, and it appears on the free tile the summoner would have
				// stepped to.
				if(summonenemy>0 && text.extraobj[text.location]<8 && zufall(castchance)==0) { // Beschwören
				    i=40; 
				    while(text.kartenobject[i][2]!=0) {i++;}
				    text.kartenobject[i][2]=summonenemy;
				    text.kartenobject[i][3]=text.kartenobject[e][3];
				    text.kartenobject[i][4]=text.enemy[summonenemy][0];
				    text.kartenobject[i][5]=2;
				    text.kartenobject[i][0]=wunschfeldx;
				    text.kartenobject[i][1]=text.kartenobject[e][1];
				    text.extraobj[text.location]++;
				}

				    }
				}
				// The vertical step is tried only when the horizontal one failed. It uses the same
				// free-tile test and the same rescue and summon rules, with the target row
				// instead.
				if(ist_frei==0 && text.readmap(text.kartenobject[e][0],wunschfeldy)>1 && text.readmap(text.kartenobject[e][0],wunschfeldy)<10) {
				ist_frei=1;
				for(i=0;i<=49;i++) {
				    if(text.kartenobject[i][0]==text.kartenobject[e][0] && text.kartenobject[i][1]==wunschfeldy) {
					 ist_frei=0;
				    }
				}
				if(ist_frei==1) { if(summonenemy==0) { 
				text.kartenobject[e][1]=wunschfeldy;  

				if(text.kartenobject[e][0]<5 && text.kartenobject[e][1]>25 && text.kartenobject[e][5]==3) 
				    { text.kartenobject[e][5]=0; text.kartenobject[e][3]=2; text.people_left--; }

				}


				if(summonenemy>0 && text.extraobj[text.location]<8 && zufall(castchance)==0) { // Beschwören
				    i=40;
				    while(text.kartenobject[i][2]!=0) {i++;}
				    text.kartenobject[i][2]=summonenemy;
				    text.kartenobject[i][3]=text.kartenobject[e][3];
				    text.kartenobject[i][4]=text.enemy[summonenemy][0];
				    text.kartenobject[i][5]=2;
				    text.kartenobject[i][1]=wunschfeldy;
				    text.kartenobject[i][0]=text.kartenobject[e][0]; 
				    text.extraobj[text.location]++;
				}

				   
				    }
				}
				}
			    }
		    }

		} // end for
	
		// Damage is applied once for all attackers. Only a total below 0 kills: screen 102 opens,
		// and level, experience and max hit points are reset.
		text.hitpoints=text.hitpoints-text.damagetaken;
		if(text.hitpoints<0) {
		    text.hitpoints=0;
		    text.showstats=102;
		    text.showpage=0;
		    text.maxhitpoints=1;
		    text.level=1;
		    text.experience=1;
		}
	    }
	}

	// Stats screen: left and right cycle through pages 0..5 with wrap-around. On page 0, keys 1, 2
	// and 3 drink a 20, 50 or 100 point potion, capped at max hit points.
	if(text.showstats==1) {
	    if(movex==-1) {text.showpage--;}
	    if(movex== 1) {text.showpage++;}
	    if(text.showpage>5) {text.showpage=0;}
	    if(text.showpage<0) {text.showpage=5;}

	    if(text.showpage==0) {
		if(pressed==1 && text.potions1>0) {text.potions1--; text.hitpoints=text.hitpoints+20; if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
		if(pressed==2 && text.potions2>0) {text.potions2--; text.hitpoints=text.hitpoints+50; if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
		if(pressed==3 && text.potions3>0) {text.potions3--; text.hitpoints=text.hitpoints+100; if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
	    }
	}

	// The NPC bumped last stays in text.engagenr, and its [4] prices the offer on the open screen.
	if(text.showstats>0) {
	    engagenr=text.engagenr;


	    // Key 5 closes any screen below 101, including the level-up notice. The key (101), death
	    // (102) and victory (199) screens ignore it.
	    if(pressed==5 && text.showstats<101) {text.showstats=0;}

	    // Healer: 20 hit points for [4]+5 gold. createcitymap sets [4] to 0..4, so healing costs
	    // 5..9 gold.
	    if(text.showstats==10 && pressed==1 && text.gold>=text.kartenobject[engagenr][4]+5) { text.hitpoints=text.hitpoints+20; text.gold=text.gold-(text.kartenobject[engagenr][4]+5); if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
	    if(text.showstats==11) {
		// Potions cost [4]+10, 2*[4]+30 and 3*[4]+70 gold; with [4] 2 that is 12, 34 and 76.
		if(pressed==1 && text.gold>=text.kartenobject[engagenr][4]+10 && text.potions1<9) { text.potions1++; text.gold=text.gold-(text.kartenobject[engagenr][4]+10);}
		if(pressed==2 && text.gold>=text.kartenobject[engagenr][4]*2+30 && text.potions2<9) { text.potions2++; text.gold=text.gold-(text.kartenobject[engagenr][4]*2+30);}
		if(pressed==3 && text.gold>=text.kartenobject[engagenr][4]*3+70 && text.potions3<9) { text.potions3++; text.gold=text.gold-(text.kartenobject[engagenr][4]*3+70);}
	    }

	    // The armor and weapon shops each show three offers, browsed with left and right (showpage
	    // 0..2).
	    if(text.showstats==12 || text.showstats==13) {
		if(movex==-1) {text.showpage--;}
		if(movex== 1) {text.showpage++;}
		if(text.showpage>2) {text.showpage=0;}
		if(text.showpage<0) {text.showpage=2;}

		// The armor offer sits showpage+1 steps above the current armor, capped at 19. Its price
		// is the list price plus index*[4] minus half the worn armor's price, and it needs enough
		// strength. Example: going from armor 1 (50) to armor 2 (100) with [4] 3 costs 100+6-25 =
		// 81 gold.
		if(text.showstats==12 && pressed==1) { e=text.armor+1+text.showpage; if(e>19) {e=19;}
		    if(text.armors[e][2]<=text.strength && (text.armors[e][3]+e*text.kartenobject[engagenr][4]-text.armors[text.armor][3]/2)<=text.gold) {
			text.gold=text.gold-(text.armors[e][3]+e*text.kartenobject[engagenr][4]-text.armors[text.armor][3]/2); text.armor=e;text.showstats=24;}
		}
		// The weapon offer is index [4]+showpage. Its price is the list price minus half the
		// current weapon's price, it needs enough dexterity, and buying clears the crafted
		// bonuses. Example: going from weapon 1 (10) to weapon 4 (75) costs 70.
		if(text.showstats==13 && pressed==1) { e=text.kartenobject[engagenr][4]+text.showpage;

		    if(text.weapons[e][3]<=text.dexterity && (text.weapons[e][5]-text.weapons[text.weapon][5]/2)<=text.gold) {
			text.gold=text.gold-(text.weapons[e][5]-text.weapons[text.weapon][5]/2); text.weapon=e; text.weapon_craft_chance=0; text.weapon_craft_mindamage=0; text.weapon_craft_maxdamage=0; text.showstats=24;}
		}
	    }


	    // Trainers 14..20 each cost one skill point: 14..17 raise class skills 1..4 up to 9, 18
	    // raises strength, 19 dexterity, and 20 adds 10 max hit points. The cap test
	    // skills[showstats-13] applies only to 14..17.
	    if(text.showstats>13 && text.showstats<21 && text.skillpoints>0 && pressed==1 && (text.showstats>17 || text.skills[text.showstats-13]<9)) {
		text.skillpoints--;
		     if(text.showstats==14 && text.skills[1]<9) {text.skills[1]++;}
		else if(text.showstats==15 && text.skills[2]<9) {text.skills[2]++;}
		else if(text.showstats==16 && text.skills[3]<9) {text.skills[3]++;}
		else if(text.showstats==17 && text.skills[4]<9) {text.skills[4]++;}
		else if(text.showstats==18) {text.strength++;}
		else if(text.showstats==19) {text.dexterity++;}
		else if(text.showstats==20) {text.maxhitpoints=text.maxhitpoints+10;}
	    }


	    // Screen 26 hands its key over as soon as it opens, in the same call as the bump. Subtype
	    // 25 afterwards shows the screen where the NPC cannot help.
	    if(text.showstats==26 && text.kartenobject[engagenr][3]==26) { text.additem(text.kartenobject[engagenr][4]); text.kartenobject[engagenr][3]=25;}
	    // Screen 27 sells [4] max hit points for [4]*150 gold, e.g. 4 points for 600. It is a
	    // one-time offer, since subtype 25 follows.
	    if(text.showstats==27 && pressed==1) { e=text.kartenobject[engagenr][4]*150; if(text.gold>=e) {text.gold=text.gold-e; text.maxhitpoints=text.maxhitpoints+text.kartenobject[engagenr][4]; text.kartenobject[engagenr][3]=25; text.showstats=24;}}
	    // Screen 28 sells one strength ([4] 0) or dexterity (1) for 500+50*startlevel, or one
	    // skill point (2) for 750+50*startlevel. At start level 2 that is 600 or 850 gold.
	    if(text.showstats==28 && pressed==1) { i=0; e=text.kartenobject[engagenr][4];
		if(e==0 || e==1) {i=500+text.startlevel*50;}
		if(e==2) {i=750+text.startlevel*50;}
		if(text.gold>=i) { text.gold=text.gold-i;
		    if(e==0) { text.strength++; } 
		    if(e==1) { text.dexterity++; }
		    if(e==2) { text.skillpoints++; }

		text.kartenobject[engagenr][3]=25; text.showstats=24;}
	    }
	  // Smith: the fee [4] is paid, then spent over 20 random draws on upgrade steps costing i =
	  // (half the weapon price + 500)/14, e.g. 36 for weapon 1. Min damage (kept below max) and
	  // max damage rise up to 9 each for i per step, and hit chance rises up to 2 + weapon class
	  // for 3i. Upgrades are rolled only when the fee exceeds 2i and something can still rise; the
	  // fee is taken in either case.
	  if(text.showstats==29 && pressed==1) { int wert=text.kartenobject[engagenr][4];
		if(text.gold>=wert) {
		    add1=0; add2=0; add3=0;
		    text.gold=text.gold-wert;
		    i=(text.weapons[text.weapon][5]/2+500)/14;
		    if(wert>i*2 && (text.weapon_craft_chance<2+text.weapons[text.weapon][4] || text.weapon_craft_mindamage<9 || text.weapon_craft_maxdamage<9 )) {
			for(e=0;e<20;e++) {
			    int i2=zufall(5);
			    if((i2==0 || i2==3) && wert>i && text.weapon_craft_mindamage+add2<9 && (text.weapon_craft_mindamage+add2<text.weapon_craft_maxdamage+add3)) {add2++; wert=wert-i;}
			    if((i2==1 || i2==4) && wert>i && text.weapon_craft_maxdamage+add3<9) {add3++; wert=wert-i;}
			    if(i2==2 && wert>i*3  && text.weapon_craft_chance+add1<2+text.weapons[text.weapon][4]) {add1++;wert=wert-i*3;}	

		}}
		    
		    text.weapon_craft_chance=text.weapon_craft_chance+add1; text.weapon_craft_mindamage=text.weapon_craft_mindamage+add2; text.weapon_craft_maxdamage=text.weapon_craft_maxdamage+add3;
		    text.kartenobject[engagenr][3]=25; text.showstats=24;
		}
	    }


	    // Side quest: when the bag holds item [4] (7..9), the item is removed and screen 34 opens,
	    // with [4] turned into 1..3 to scale the payout. Subtype 34 lets the payout step run in
	    // this same call.
	    if(text.showstats==30) {
		e=text.hasitem(text.kartenobject[engagenr][4]);
		if(e<4) { text.removeitem(e); text.showstats=34; i=text.kartenobject[engagenr][4];
		text.kartenobject[engagenr][4]=i-6; text.kartenobject[engagenr][3]=34;		
		}
	    }
	    // Pays [4]*startlevel*20 gold once; e.g. item 8 becomes 2, and at start level 3 that pays
	    // 120. Subtype 25 prevents a second payout.
	    if(text.showstats==34 && text.kartenobject[engagenr][3]==34) {
		e=text.kartenobject[engagenr][4];
		if(e<4) {text.gold=text.gold+text.kartenobject[engagenr][4]*text.startlevel*20; }
		text.kartenobject[engagenr][3]=25;
	    }
	    // Quest checks run on each visit: 35 needs item 10, 36 needs items 11 and 12, 37 needs no
	    // dungeon enemies left, and 38 and 39 need no captives left. Success opens screen 50 and
	    // stores it as the NPC's subtype, so later visits resume the reward chain.
	    if(text.showstats==35) { if(text.hasitem(10)<4) { text.removeitem(text.hasitem(10)); text.showstats=50; text.kartenobject[engagenr][4]=0; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==36) { if(text.hasitem(11)<4 && text.hasitem(12)<4) { text.removeitem(text.hasitem(11)); text.removeitem(text.hasitem(12)); text.showstats=50; text.kartenobject[engagenr][4]=0; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==37) { if(text.enemys_left<1) { text.showstats=50; text.kartenobject[engagenr][4]=text.startlevel*200+100; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==38 || text.showstats==39) { if(text.people_left<1) { text.showstats=50; text.kartenobject[engagenr][4]=text.startlevel*200+100; text.kartenobject[engagenr][3]=50; }
	    }
	    // Final quest: once every dungeon enemy is dead the screen becomes 199, which draw turns
	    // into the victory screen.
	    if(text.showstats==40) { if(text.enemys_left<1) { text.showstats=199; }
	    }

////Dialog
	   if(text.showstats==50 && pressed==1) { text.showstats=51; text.kartenobject[engagenr][3]=51; text.createRewards(text.startlevel*200+100); pressed=0;}
	   // Reward chain: key 1 on screen 50 rolls three offers worth startlevel*200+100 (screen 51),
	   // keys 1..3 on 51 take that offer (52), and key 1 on 52 builds the new key (101). Clearing
	   // pressed makes one key press advance only one screen, and copying the screen into the
	   // NPC's subtype lets a later visit resume there.
	   if(text.showstats==51 && (pressed==1 || pressed==2 || pressed==3)) { text.showstats=52; text.kartenobject[engagenr][3]=52; text.gainRewards(pressed); pressed=0;}


	    // The new key includes everything gained on this run; commandAction saves it on exit.
	    if(text.showstats==52 && pressed==1) { text.newKey=text.createNewKey(); text.showstats=101; text.kartenobject[engagenr][3]=101; pressed=0;}
	}
	// Both the map turn and the screens end with this repaint request; the animation thread also
	// repaints every tick.
	repaint();
    }

/**********************************************************************************************************************************/
/* BASIC GRAPHIC CLASS ************************************************************************************************************/
/**********************************************************************************************************************************/
    class BouncingText {
        /**
         * Canvas width and height in pixels, fixed at construction.
         */
        private final int w;
        private final int h;
        /**
         * h2 is the pixel row just below the tile view, (rows)*10+1, and message bars sit just
         * above it. A canvas 128 pixels high gives 12 rows and h2 121.
         */
        private final int h2;
        private int center_x;
        private int center_y;
        private int min_x;
        private int max_x;
        private int min_y;
        private int max_y;
        /**
         * show_x and show_y are the last visible tile indices, not counts.
         */
        private int show_x;
        private int show_y;
        private int textRGB;
        private final Random random;
        /**
         * This string is used only to measure strWidth in draw.
         */
        private String string;
        /**
         * The hero's tile position on the current map.
         */
        private int x;
        private int y;
        /**
         * Screen number: 0 map, 1 stats, 10..61 NPC and quest screens (an NPC opens the screen
         * equal to its subtype), 100 level-up, 101 new key, 102 death, 199 victory.
         */
        private int showstats = 0;
        /**
         * Page within the stats screen (0..5), or offer within a shop (0..2).
         */
        private int showpage = 0;
        private int hitpoints = 40;
        private int maxhitpoints = 40;
        private int strength = 10;
        private int dexterity = 10;
        /**
         * Index into weapons (1..24); its [4] selects the entry in skills.
         */
        private int weapon = 1;
        /**
         * Crafted bonuses from the smith or from rewards: the damage bonuses run 0..9, and the hit
         * bonus goes up to 2 + weapon class.
         */
        private int weapon_craft_chance = 0;
        private int weapon_craft_mindamage = 0;
        private int weapon_craft_maxdamage = 0;
        /**
         * Index into armors (1..19).
         */
        private int armor = 1;
        private int skillpoints = 0;
        /**
         * Weapon skills by class, at indexes 1..4.
         */
        private int[] skills;
        /**
         * The bag: four slots are used, 0 means empty, and entries stay packed at the front.
         */
        private int[] items;
        /**
         * Count of summoned objects per location, capped at 8 by keyPressed.
         */
        private int[] extraobj;
        /**
         * The level the run started at, taken from the key. It sets world difficulty, city prices
         * and quest rewards, while level grows during play.
         */
        private int startlevel = 1;
        private int level = 1;
        /**
         * Enemies left for the kill-all quests. enemys_dungeon1 and enemys_dungeon2 also record
         * how many leading slots in each dungeon hold enemies.
         */
        private int enemys_left = 0;
        private int enemys_dungeon1 = 0;
        private int enemys_dungeon2 = 0;
        /**
         * Captives still to be brought out.
         */
        private int people_left = 0;
        private int experience = 0;
        private int gold = 50;
        private int potions1 = 1;
        private int potions2 = 1;
        private int potions3 = 0;
        /**
         * The overworld tile to return to when leaving a place.
         */
        private int oldx = 0;
        private int oldy = 0;
        /**
         * Type of the object bumped last; draw picks the message bar from it. engagenr is that
         * object's slot, which the screens also use.
         */
        private int engage = 0;
        private int engagenr = 0;
        /**
         * damagemade is the damage of the hero's last hit (0 means a miss); damagetaken is the
         * total taken this turn.
         */
        private int damagemade = 0;
        private int damagetaken = 0;
        private int xpos = 1;
        private int ypos = 1;
        /**
         * Size of the current map: 50 for the overworld, 30 for the city and dungeons, 20 for
         * caves.
         */
        private int xmapsize = 50;
        private int ymapsize = 50;
        private int strWidth = 0;
        private int strHeight = 0;
        private int xdir = 1;
        private int ydir = 1;
        /**
         * Tile arrays, one per location. draw maps 0 to mauer, 1 to fluss/fluss2, 2 to gras, 3 to
         * wald, 4 to floor, 5 to pakett, 11 to citywall and 12 to dungeonwall. Generators add 10
         * or 50 to mark a tile as taken and remove the marker before play.
         */
        public byte[][] landkarte;
        /**
         * Explored flags on a 10x10 grid, one per 5x5 block of the overworld.
         */
        public byte[][] kartograph;
        public byte[][] stadtkarte;
        public byte[][][] cavekarte;
        public byte[][][] dungeonkarte;
    // checkkarte ist ein Hilfselement zur Erstellung der Dungeons
        public int[][] checkkarte;
		// per object: [0] x, [1] y, [2] type, [3] subtype, [4] value
        public int[][] kartenobject;
        /**
         * Saved object tables, one slot per location, indexed by location.
         */
        public int[][][] kartenobjectsave;
        /**
         * Up to 38 particles in rows 1..38: [0] x and [1] y in pixels, [2] stage 0..4.
         */
        public int[][] niederschlag;
        /**
         * Number of active particles, which ramps within 0..38.
         */
        public int niederschlag_add = 0;
        public int is_niederschlag = 0;
        /**
         * Snow cover, 0..5000: from 1000 up, tiles 2 and 3 use the first snow images, and from
         * 2500 up, the second.
         */
        public int niederschlag_summe = 0;
        /**
         * Current temperature. At or below 0, precipitation is drawn as snow and builds cover;
         * above 0 it is drawn as rain and the cover melts.
         */
        public int temperatur = 20;
        public int mintemperatur = -5;
        public int maxtemperatur = 5;
        public int niederschlag_chance = 60;
        public int temperatur_wechsel = 100;
        public int niederschlag_wechsel = 50;
        /**
         * Countdowns, in draw calls, until the next precipitation check and the next temperature
         * change.
         */
        public int temperatur_wechsel_zaehler = 0;
        public int niederschlag_wechsel_zaehler = 0;
        /**
         * Size jitter for the shore arcs, 0 or -1, re-rolled whenever showwasser wraps.
         */
        public int water_add1;
        public int water_add2;
        /**
         * Next free object slot while a place is generated; each generator resets it.
         */
        public int objectzaehler = 0;
		public int location = 0; //0. Land, 1. City, 2. Cave 1, 3. Cave 2, 4. Cave 3, 5. Dungeon 1, 6. Dungeon 2
        /**
         * Key number for the city's treasure door, or 0 when there is none.
         */
        public int city_has_treasure;
        public int anzahl_dungeons;
        public int anzahl_caves;
        public int cave1_locked;
        public int cave1_has_key;
        public int cave2_locked;
        public int cave2_has_key;
        public int cave3_locked;
        public int cave3_has_key;
        public int cave_has_item;
        public int city_has_cave_key;
        public int city_has_dungeon_key;
        public int dungeon1_locked;
        public int dungeon1_has_key;
        public int dungeon2_locked;
        public int dungeon1_has_item;
        public int dungeon2_has_item;
        private int[][] enemy;
        private int[][] weapons;
        private String[] weaponnames;
        private int[][] armors;
        private String[] armornames;
        private String[] itemnames;
        private String[] rewardnames;
        private int[] rewards;
        private int[] rewardvalue;
        public String ausgabestring;
        /**
         * Text for the kill, loot and lock message bars.
         */
        public String showmessage;
        /**
         * The latest key from createNewKey; commandAction saves it on exit.
         */
        public String newKey = "";
        /**
         * 1 shows showmessage in place of the hit result.
         */
        public int showkill = 0;
        /**
         * Draw counter that drives the water animation.
         */
        public int showwasser = 0;

        BouncingText(String string, int textRGB, int x, int y, int w, int h) {
            this.string = string;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.textRGB = textRGB;
            // number of visible map tiles (10 pixels each)
            show_x = (w - 4) / 10 - 1;
            // The view is show_x+1 by show_y+1 tiles. A 128x128 canvas gives 12x12 tiles, with the
            // hero drawn at tile 5 (the centre) when away from the map edges.
            show_y = (h - 4) / 10 - 1;
            center_x = show_x / 2;
            center_y = show_y / 2;
            h2 = (show_y + 1) * 10 + 1;
            random = new Random();
            // Map sizes: city 30x30, overworld 50x50, three 20x20 caves and two 30x30 dungeons.
            // kartenobject holds 50 objects, each with [0] x, [1] y, [2] type, [3] subtype or
            // level, [4] value or hit points, and [5] aggro mode.
            stadtkarte = new byte[30][30];
            landkarte = new byte[50][50];
            cavekarte = new byte[3][20][20];
            dungeonkarte = new byte[2][30][30];
            checkkarte = new int[10][10];
            kartenobject = new int[50][6];
            kartenobjectsave = new int[7][50][6];
            kartograph = new byte[10][10];
            enemy = new int[30][10];
            weapons = new int[25][7];
            weaponnames = new String[25];
            armors = new int[25][4];
            armornames = new String[25];
            rewardnames = new String[4];
            rewards = new int[4];
            rewardvalue = new int[4];
            // Six skill entries, of which 1..4 are used. Skill 1 starts at 1, the class of the
            // starting weapon 1.
            skills = new int[6];
            extraobj = new int[7];
            skills[1] = 1;
            newKey = "";
            niederschlag = new int[40][3];
            // Seven bag entries, although only four slots are used.
            items = new int[7];
            itemnames = new String[15];
            // The tables are filled once here; decodeKey, called next by the canvas constructor,
            // reads only the key characters.
            setlists();
        }

        // random number in the range 0 .. zahl-1, or 0 if zahl is not positive
        private int zufall(int zahl) {
            // Folds negatives the same way as the canvas's zufall, but a bound of zero or less
            // gives 0. The generators rely on this: createstandardfield with seemin = seemax = 0
            // calls zufall(0) and places no lakes.
            int x = 0;
            x = random.nextInt();
            if (x < 0) {
                x *= -1;
            }
            if (zahl > 0) {
                x %= zahl;
            } else {
                x = 0;
            }
            return x;
        }

        // maps one key character (0-9, A-Z, a-k, m-z) to its base-60 digit value
        private int encodeString(char s) {
            // Inverse of codeInt's digits: '0'..'9' give 0..9, 'A'..'Z' give 10..35, 'a'..'k' give
            // 36..46 and 'm'..'z' give 47..60. Every other character, including 'l', '-' and the
            // '.' padding, reads as 0.
            int zahl = 0;
            int e = s;
            if (e >= 48 && e <= 57) {
                zahl = e - 48;
            }
            if (e >= 65 && e <= 90) {
                zahl = e - 65 + 10;
            }
            if (e >= 97 && e <= 107) {
                zahl = e - 97 + 36;
            }
            if (e >= 109 && e <= 122) {
                zahl = e - 98 + 36;
            }
            return zahl;
        }

        // writes zahl as a base-60 number with the given count of digits
        private String codeInt(int zahl, int stellen) {
            // Digits are written most significant first, with place values 3600 and 60. Example:
            // codeInt(130, 2) gives 130/60 = 2 → '2' and remainder 10 → 'A', so "2A". Each
            // in-range digit takes one character, so createNewKey's field widths add up to 20.
            String ausgabe = "";
            int e;
            if (stellen > 2) {
                e = zahl / 3600;
                zahl -= e * 3600;
                if (e >= 0 && e <= 9) {
                    ausgabe += (char) (e + 48);
                }
                if (e >= 10 && e <= 35) {
                    ausgabe += (char) (e + 55);
                }
                if (e >= 36 && e <= 46) {
                    ausgabe += (char) (e + 61);
                }
                if (e >= 47 && e <= 60) {
                    ausgabe += (char) (e + 62);
                }
                // A digit above 60 cannot be represented and is written as '-', which decodes back
                // as 0. The value 60 itself is written as 'z'.
                if (e > 60) {
                    ausgabe += "-";
                }
            }
            if (stellen > 1) {
                e = zahl / 60;
                zahl -= e * 60;
                if (e >= 0 && e <= 9) {
                    ausgabe += (char) (e + 48);
                }
                if (e >= 10 && e <= 35) {
                    ausgabe += (char) (e + 55);
                }
                if (e >= 36 && e <= 46) {
                    ausgabe += (char) (e + 61);
                }
                if (e >= 47 && e <= 60) {
                    ausgabe += (char) (e + 62);
                }
                if (e > 60) {
                    ausgabe += "-";
                }
            }
            e = zahl;
            if (e >= 0 && e <= 9) {
                ausgabe += (char) (e + 48);
            }
            if (e >= 10 && e <= 35) {
                ausgabe += (char) (e + 55);
            }
            if (e >= 36 && e <= 46) {
                ausgabe += (char) (e + 61);
            }
            if (e >= 47 && e <= 60) {
                ausgabe += (char) (e + 62);
            }
            if (e > 60) {
                ausgabe += "-";
            }
            return ausgabe;
        }

        // restores the character from a key; only applied if the checksum matches
        private void decodeKey(String eingabe) {
            // Padding with dots lets a shorter key still be read at indexes 0..19; each dot reads
            // as 0.
            int[] _skill = new int[6];
            int[] _potions = new int[4];
            eingabe = eingabe + ".......................";
            // Key layout by index: 0 level, 1..2 experience above the level's threshold, 3..5
            // gold, 6 dexterity, 7 strength, 8 weapon, 9 armor, 10..12 skills and crafted min
            // damage, 13..15 max hit points with crafted chance and max damage, 16..17 potions,
            // and 18..19 checksum and skill points.
            int _level = encodeString(eingabe.charAt(0));
            int _experience = encodeString(eingabe.charAt(1)) * 60 + encodeString(eingabe.charAt(2));
            int _gold = encodeString(eingabe.charAt(3)) * 3600 + encodeString(eingabe.charAt(4)) * 60
                    + encodeString(eingabe.charAt(5));
            int _dexterity = encodeString(eingabe.charAt(6));
            int _strength = encodeString(eingabe.charAt(7));
            int _weapon = encodeString(eingabe.charAt(8));
            int _armor = encodeString(eingabe.charAt(9));
            int e1 = encodeString(eingabe.charAt(10)) * 3600 + encodeString(eingabe.charAt(11)) * 60
                    + encodeString(eingabe.charAt(12));
            // Decimal packing inside a base-60 number: 21111, for example, gives crafted min 2 and
            // skills 4, 3, 2 and 1 each at 1.
            int i = e1;
            int _wcmin = i / 10000;
            i -= _wcmin * 10000;
            _skill[4] = i / 1000;
            i -= _skill[4] * 1000;
            _skill[3] = i / 100;
            i -= _skill[3] * 100;
            _skill[2] = i / 10;
            i -= _skill[2] * 10;
            _skill[1] = i;
            int e2 = encodeString(eingabe.charAt(13)) * 3600 + encodeString(eingabe.charAt(14)) * 60
                    + encodeString(eingabe.charAt(15));
            i = e2;
            // e2 = maxhp*100 + chance*10 + max bonus; 4023, for example, gives 40 hit points,
            // chance 2 and max bonus 3.
            int _maxhitpoints = i / 100;
            i -= _maxhitpoints * 100;
            int _wcc = i / 10;
            i -= _wcc * 10;
            int _wcmax = i;
            int e3 = encodeString(eingabe.charAt(16)) * 60 + encodeString(eingabe.charAt(17));
            i = e3;
            // Potion counts are decimal digits, one per size, each at most 9.
            _potions[3] = i / 100;
            i -= _potions[3] * 100;
            _potions[2] = i / 10;
            i -= _potions[2] * 10;
            _potions[1] = i;
            int e4 = encodeString(eingabe.charAt(18)) * 60 + encodeString(eingabe.charAt(19));
            i = e4;
            // e4 = checksum*40 + skill points, so 0..39 skill points fit beside a checksum of
            // 1..79.
            int keymust = i / 40;
            i -= keymust * 40;
            int _skillpoints = i;
            // The same weighted sum that createNewKey builds, reduced to 1..79.
            int keyis = _level * 100 + _experience + _gold + _dexterity * 2 + _strength * 4 + _weapon * 8 + _armor * 16
                    + e1 + e2 + e3;
            keyis = keyis % 79 + 1;
            // Nothing changes on a mismatch. Experience is rebuilt by adding the stored level's
            // threshold: level 3 with 20 stored gives 20 + 3*2*25 = 170.
            if (keymust == keyis) {
                level = _level;
                startlevel = level;
                experience = _experience + level * (level - 1) * 50 / 2;
                gold = _gold;
                strength = _strength;
                dexterity = _dexterity;
                skillpoints = _skillpoints;
                weapon = _weapon;
                armor = _armor;
                maxhitpoints = _maxhitpoints;
                hitpoints = maxhitpoints;
                skills[1] = _skill[1];
                skills[2] = _skill[2];
                skills[3] = _skill[3];
                skills[4] = _skill[4];
                potions1 = _potions[1];
                potions2 = _potions[2];
                potions3 = _potions[3];
                weapon_craft_mindamage = _wcmin;
                weapon_craft_maxdamage = _wcmax;
                weapon_craft_chance = _wcc;
            }
        }

        // builds the key for the current character, ending with a checksum
        private String createNewKey() {
            // Mirrors decodeKey field by field, with each value weighted in the checksum the same
            // way.
            int checksum = 0;
            String ausgabe = "";
            ausgabe += codeInt(level, 1);
            checksum += level * 100;
            // Storing only the experience above the level's threshold keeps the value small enough
            // for two base-60 digits.
            int e = experience - level * (level - 1) * 50 / 2;
            ausgabe += codeInt(e, 2);
            checksum += e;
            ausgabe += codeInt(gold, 3);
            checksum += gold;
            ausgabe += codeInt(dexterity, 1);
            checksum += dexterity * 2;
            ausgabe += codeInt(strength, 1);
            checksum += strength * 4;
            ausgabe += codeInt(weapon, 1);
            checksum += weapon * 8;
            ausgabe += codeInt(armor, 1);
            checksum += armor * 16;
            e = skills[1] + skills[2] * 10 + skills[3] * 100 + skills[4] * 1000 + weapon_craft_mindamage * 10000;
            ausgabe += codeInt(e, 3);
            checksum += e;
            e = weapon_craft_maxdamage + weapon_craft_chance * 10 + maxhitpoints * 100;
            ausgabe += codeInt(e, 3);
            checksum += e;
            e = potions1 + potions2 * 10 + potions3 * 100;
            ausgabe += codeInt(e, 2);
            checksum += e;
            // Checksum and skill points share the last two digits. A sum of 1000 gives 1000 % 79 +
            // 1 = 53, times 40 is 2120, plus 3 skill points is 2123, i.e. base-60 digits 35 and
            // 23. The largest value, 79*40 + 39 = 3199, fits in two digits.
            checksum = (checksum % 79 + 1) * 40;
            checksum += skillpoints;
            ausgabe += codeInt(checksum, 2);
            return ausgabe;
        }

        // saves the current map objects into slot speichern and loads slot laden
        private void copyobjects(int speichern, int laden) {
            // Saves the live table into slot speichern, then refills it from slot laden, cell by
            // cell. Callers set location to match the slot they load.
            int x = 0;
            int y = 0;
            for (x = 0; x < 50; x++) {
                for (y = 0; y < 6; y++) {
                    kartenobjectsave[speichern][x][y] = kartenobject[x][y];
                    kartenobject[x][y] = kartenobjectsave[laden][x][y];
                }
            }
        }

        private void additem(int nr) {
            int e;
            // Fills the first empty (0) entry; keyPressed checks numberofitems() < 4 before
            // picking up item loot.
            for (e = 0; items[e] != 0; e++) {}
            items[e] = nr;
        }

        private int hasitem(int nr) {
            int e;
            // Returns the bag slot 0..3 holding nr, or 4 when nr is not there; callers test for <
            // 4.
            for (e = 0; items[e] != nr && e < 4; e++) {}
            return e;
        }

        private void removeitem(int nr) {
            int e = 0;
            // Takes a bag slot, as hasitem returns it, and shifts the later entries down to keep
            // the bag packed; it reads up to items[4].
            for (e = nr; e <= 3; e++) {
                items[e] = items[e + 1];
            }
        }

        private int numberofitems() {
            int e;
            // Counts filled slots from the front, which works because the bag stays packed.
            for (e = 0; items[e] != 0 && e < 4; e++) {}
            return e;
        }
    	
    	// Fills the enemy, weapon, armor and item tables.
    	private void setlists(){
    		// enemy rows by type: [0] base hit points (scaled by (level+2)/3), [1]..[2] damage
    		// range, [3] armor subtracted from the hero's damage, [4] attack bonus, [5] defense
    		// the hero's roll must beat, [6] experience, [7]..[8] gold range. Row 24 stays zero;
    		// rows 25..29 are summoned objects and give no experience.
    		enemy[1][0]=10;
    		enemy[1][1]=1;
    		enemy[1][2]=3;
    		enemy[1][3]=0;
    		enemy[1][4]=1;
    		enemy[1][5]=1;
    		enemy[1][6]=3;
    		enemy[1][7]=2;
    		enemy[1][8]=5;
    		enemy[2][0]=13;
    		enemy[2][1]=2;
    		enemy[2][2]=4;
    		enemy[2][3]=1;
    		enemy[2][4]=2;
    		enemy[2][5]=3;
    		enemy[2][6]=5;
    		enemy[2][7]=4;
    		enemy[2][8]=10;
    		enemy[3][0]=15;
    		enemy[3][1]=5;
    		enemy[3][2]=7;
    		enemy[3][3]=2;
    		enemy[3][4]=4;
    		enemy[3][5]=3;
    		enemy[3][6]=8;
    		enemy[3][7]=8;
    		enemy[3][8]=12;
    		enemy[4][0]=25;
    		enemy[4][1]=6;	
    		enemy[4][2]=9;
    		enemy[4][3]=3;
    		enemy[4][4]=6;
    		enemy[4][5]=4;
    		enemy[4][6]=10;
    		enemy[4][7]=10;
    		enemy[4][8]=15;
    		enemy[5][0]=30;
    		enemy[5][1]=8;
    		enemy[5][2]=12;
    		enemy[5][3]=4;
    		enemy[5][4]=7;
    		enemy[5][5]=6;
    		enemy[5][6]=14;
    		enemy[5][7]=15;
    		enemy[5][8]=18;
    		enemy[6][0]=35;
    		enemy[6][1]=10;
    		enemy[6][2]=15;
    		enemy[6][3]=5;
    		enemy[6][4]=8;
    		enemy[6][5]=6;
    		enemy[6][6]=16;
    		enemy[6][7]=18;
    		enemy[6][8]=20;
    		enemy[7][0]=25;
    		enemy[7][1]=13;
    		enemy[7][2]=17;
    		enemy[7][3]=8;
    		enemy[7][4]=9;	
    		enemy[7][5]=9;	
    		enemy[7][6]=20;
    		enemy[7][7]=20;
    		enemy[7][8]=25;
    		enemy[8][0]=45;	
    		enemy[8][1]=15;
    		enemy[8][2]=20;
    		enemy[8][3]=7;
    		enemy[8][4]=9;
    		enemy[8][5]=8;
    		enemy[8][6]=22;
    		enemy[8][7]=25;
    		enemy[8][8]=30;
    		enemy[9][0]=50;
    		enemy[9][1]=14;
    		enemy[9][2]=17;
    		enemy[9][3]=8;
    		enemy[9][4]=14;
    		enemy[9][5]=9;
    		enemy[9][6]=25;
    		enemy[9][7]=30;
    		enemy[9][8]=40;
    		enemy[10][0]=55;
    		enemy[10][1]=18;
    		enemy[10][2]=25;
    		enemy[10][3]=9;	
    		enemy[10][4]=12;
    		enemy[10][5]=10;
    		enemy[10][6]=27;
    		enemy[10][7]=35;
    		enemy[10][8]=45;
    		enemy[11][0]=50;
    		enemy[11][1]=20;
    		enemy[11][2]=28;
    		enemy[11][3]=11;
    		enemy[11][4]=13;
    		enemy[11][5]=12;
    		enemy[11][6]=30;
    		enemy[11][7]=40;
    		enemy[11][8]=50;
    		enemy[12][0]=60;
    		enemy[12][1]=15;
    		enemy[12][2]=20;
    		enemy[12][3]=10;
    		enemy[12][4]=15;
    		enemy[12][5]=13;
    		enemy[12][6]=32;
    		enemy[12][7]=50;
    		enemy[12][8]=60;
    		enemy[13][0]=75;
    		enemy[13][1]=24;	
    		enemy[13][2]=34;
    		enemy[13][3]=12;
    		enemy[13][4]=18;
    		enemy[13][5]=16;
    		enemy[13][6]=34;
    		enemy[13][7]=60;
    		enemy[13][8]=80;
    		enemy[14][0]=60;
    		enemy[14][1]=15;
    		enemy[14][2]=25;
    		enemy[14][3]=10;
    		enemy[14][4]=14;
    		enemy[14][5]=13;
    		enemy[14][6]=35;
    		enemy[14][7]=75;
    		enemy[14][8]=90;
    		enemy[15][0]=85;
    		enemy[15][1]=28;
    		enemy[15][2]=40;
    		enemy[15][3]=13;
    		enemy[15][4]=19;
    		enemy[15][5]=18;
    		enemy[15][6]=37;
    		enemy[15][7]=90;
    		enemy[15][8]=120;
    		enemy[16][0]=60;
    		enemy[16][1]=20;
    		enemy[16][2]=25;
    		enemy[16][3]=12;
    		enemy[16][4]=14;
    		enemy[16][5]=16;
    		enemy[16][6]=40;
    		enemy[16][7]=110;
    		enemy[16][8]=145;
    		enemy[17][0]=125;
    		enemy[17][1]=32;
    		enemy[17][2]=42;
    		enemy[17][3]=00;
    		enemy[17][4]=21;
    		enemy[17][5]=19;
    		enemy[17][6]=42;
    		enemy[17][7]=130;
    		enemy[17][8]=170;
    		enemy[18][0]=175;
    		enemy[18][1]=45;
    		enemy[18][2]=55;
    		enemy[18][3]=16;
    		enemy[18][4]=24;
    		enemy[18][5]=22;
    		enemy[18][6]=44;
    		enemy[18][7]=150;
    		enemy[18][8]=225;
    		enemy[19][0]=150;
    		enemy[19][1]=45;
    		enemy[19][2]=60;
    		enemy[19][3]=18;
    		enemy[19][4]=25;
    		enemy[19][5]=24;
    		enemy[19][6]=50;
    		enemy[19][7]=200;
    		enemy[19][8]=300;
    		enemy[20][0]=250;
    		enemy[20][1]=55;
    		enemy[20][2]=70;
    		enemy[20][3]=20;
    		enemy[20][4]=26;
    		enemy[20][5]=26;
    		enemy[20][6]=60;
    		enemy[20][7]=300;
    		enemy[20][8]=500;
    		enemy[21][0]=250;
    		enemy[21][1]=55;
    		enemy[21][2]=70;
    		enemy[21][3]=20;
    		enemy[21][4]=27;
    		enemy[21][5]=26;
    		enemy[21][6]=65;
    		enemy[21][7]=325;
    		enemy[21][8]=525;
    		enemy[22][0]=300;
    		enemy[22][1]=55;
    		enemy[22][2]=70;
    		enemy[22][3]=20;
    		enemy[22][4]=28;
    		enemy[22][5]=27;
    		enemy[22][6]=70;
    		enemy[22][7]=350;
    		enemy[22][8]=550;
    		enemy[23][0]=350;
    		enemy[23][1]=55;
    		enemy[23][2]=70;
    		enemy[23][3]=20;
    		enemy[23][4]=28;
    		enemy[23][5]=27;
    		enemy[23][6]=75;
    		enemy[23][7]=400;
    		enemy[23][8]=600;
    		enemy[25][0]=5;
    		enemy[25][1]=15;
    		enemy[25][2]=20;
    		enemy[25][3]=00;
    		enemy[25][4]=20;
    		enemy[25][5]=1;
    		enemy[25][6]=0;
    		enemy[25][7]=1;
    		enemy[25][8]=2;
    		enemy[26][0]=5;
    		enemy[26][1]=20;
    		enemy[26][2]=30;
    		enemy[26][3]=00;
    		enemy[26][4]=30;
    		enemy[26][5]=1;
    		enemy[26][6]=0;
    		enemy[26][7]=1;
    		enemy[26][8]=2;
    		enemy[27][0]=50;
    		enemy[27][1]=25;
    		enemy[27][2]=30;
    		enemy[27][3]=15;
    		enemy[27][4]=18;
    		enemy[27][5]=15;
    		enemy[27][6]=0;
    		enemy[27][7]=1;
    		enemy[27][8]=2;
    		enemy[28][0]=5;
    		enemy[28][1]=35;
    		enemy[28][2]=45;
    		enemy[28][3]=00;
    		enemy[28][4]=35;
    		enemy[28][5]=20;
    		enemy[28][6]=0;
    		enemy[28][7]=1;
    		enemy[28][8]=2;
    		enemy[29][0]=5;
    		enemy[29][1]=40;
    		enemy[29][2]=55;
    		enemy[29][3]=00;
    		enemy[29][4]=40;
    		enemy[29][5]=25;
    		enemy[29][6]=0;
    		enemy[29][7]=1;
    		enemy[29][8]=2;
    			
    		// weapons rows: [0] min and [1] max damage, [2] hit bonus, [3] dexterity needed, [4]
    		// class 1..4 that selects the skill, [5] price.
    		weaponnames[1]="Дубина"; //Оружие
    		weapons[1][0]=2;
    		weapons[1][1]=4;
    		weapons[1][2]=0;
    		weapons[1][3]=8;
    		weapons[1][4]=1;
    		weapons[1][5]=10;
    		weaponnames[2]="Шип. дубина";
    		weapons[2][0]=2;
    		weapons[2][1]=6;
    		weapons[2][2]=1;
    		weapons[2][3]=9;
    		weapons[2][4]=1;
    		weapons[2][5]=25;
    		weaponnames[3]="Тяж. дубина";
    		weapons[3][0]=3;
    		weapons[3][1]=7;
    		weapons[3][2]=1;
    		weapons[3][3]=10;
    		weapons[3][4]=1;
    		weapons[3][5]=40;
    		weaponnames[4]="Нож";
    		weapons[4][0]=2;
    		weapons[4][1]=9;
    		weapons[4][2]=1;
    		weapons[4][3]=11;
    		weapons[4][4]=2;
    		weapons[4][5]=75;
    		weaponnames[5]="Кинжал";
    		weapons[5][0]=4;
    		weapons[5][1]=9;
    		weapons[5][2]=2;
    		weapons[5][3]=12;
    		weapons[5][4]=2;
    		weapons[5][5]=150;
    		weaponnames[6]="Брут. дубина";
    		weapons[6][0]=5;
    		weapons[6][1]=11;
    		weapons[6][2]=1;
    		weapons[6][3]=13;
    		weapons[6][4]=1;
    		weapons[6][5]=200;
    		weaponnames[7]="Сереб. кинжал";
    		weapons[7][0]=8;
    		weapons[7][1]=12;
    		weapons[7][2]=3;
    		weapons[7][3]=14;
    		weapons[7][4]=2;
    		weapons[7][5]=300;
    		weaponnames[8]="Золот. кинжал";
    		weapons[8][0]=10;
    		weapons[8][1]=14;
    		weapons[8][2]=4;
    		weapons[8][3]=15;
    		weapons[8][4]=2;
    		weapons[8][5]=500;
    		weaponnames[9]="Корот. меч";
    		weapons[9][0]=10;
    		weapons[9][1]=16;
    		weapons[9][2]=5;
    		weapons[9][3]=17;
    		weapons[9][4]=3;
    		weapons[9][5]=650;
    		weaponnames[10]="Длин. меч";
    		weapons[10][0]=12;
    		weapons[10][1]=20;
    		weapons[10][2]=7;
    		weapons[10][3]=18;
    		weapons[10][4]=3;
    		weapons[10][5]=1000;
    		weaponnames[11]="Смерт. дубина";
    		weapons[11][0]=14;
    		weapons[11][1]=20;
    		weapons[11][2]=6;
    		weapons[11][3]=19;
    		weapons[11][4]=1;
    		weapons[11][5]=1600;
    		weaponnames[12]="Палаш";
    		weapons[12][0]=16;
    		weapons[12][1]=20;
    		weapons[12][2]=9;
    		weapons[12][3]=20;
    		weapons[12][4]=3;
    		weapons[12][5]=1200;
    		weaponnames[13]="Прокл. кинжал";
    		weapons[13][0]=20;
    		weapons[13][1]=30;
    		weapons[13][2]=8;
    		weapons[13][3]=22;
    		weapons[13][4]=2;
    		weapons[13][5]=2500;
    		weaponnames[14]="Двуруч. меч";
    		weapons[14][0]=22;
    		weapons[14][1]=30;
    		weapons[14][2]=11;
    		weapons[14][3]=24;
    		weapons[14][4]=3;
    		weapons[14][5]=2000;
    		weaponnames[15]="Лёг. топор ";
    		weapons[15][0]=30;
    		weapons[15][1]=35;
    		weapons[15][2]=10;
    		weapons[15][3]=26;
    		weapons[15][4]=4;
    		weapons[15][5]=3000;
    		weaponnames[16]="Ручн. топор";
    		weapons[16][0]=32;
    		weapons[16][1]=40;
    		weapons[16][2]=12;
    		weapons[16][3]=27;
    		weapons[16][4]=4;
    		weapons[16][5]=4000;
    		weaponnames[17]="Боев. меч";
    		weapons[17][0]=35;
    		weapons[17][1]=50;
    		weapons[17][2]=11;
    		weapons[17][3]=28;
    		weapons[17][4]=3;
    		weapons[17][5]=8000;
    		weaponnames[18]="Литой топор";
    		weapons[18][0]=38;
    		weapons[18][1]=50;
    		weapons[18][2]=13;
    		weapons[18][3]=30;
    		weapons[18][4]=4;
    		weapons[18][5]=6000;
    		weaponnames[19]="Кинжал";
    		weapons[19][0]=50;
    		weapons[19][1]=70;
    		weapons[19][2]=12;
    		weapons[19][3]=32;
    		weapons[19][4]=2;
    		weapons[19][5]=12000;
    		weaponnames[20]="Мощн. дубина";
    		weapons[20][0]=55;
    		weapons[20][1]=75;
    		weapons[20][2]=10;
    		weapons[20][3]=33;
    		weapons[20][4]=1;
    		weapons[20][5]=14000;
    		weaponnames[21]="Боев. дубина";
    		weapons[21][0]=50;
    		weapons[21][1]=65;
    		weapons[21][2]=15;
    		weapons[21][3]=34;
    		weapons[21][4]=4;
    		weapons[21][5]=10000;
    		weaponnames[22]="Воен. топор";
    		weapons[22][0]=60;
    		weapons[22][1]=75;
    		weapons[22][2]=15;
    		weapons[22][3]=36;
    		weapons[22][4]=3;
    		weapons[22][5]=18000;
    		weaponnames[23]="Боев. топор";
    		weapons[23][0]=70;
    		weapons[23][1]=80;
    		weapons[23][2]=16;
    		weapons[23][3]=39;
    		weapons[23][4]=4;
    		weapons[23][5]=12000;
    		weaponnames[24]="Тяж. топор";
    		weapons[24][0]=75;
    		weapons[24][1]=90;
    		weapons[24][2]=18;
    		weapons[24][3]=42;
    		weapons[24][4]=4;
    		weapons[24][5]=20000;
    		
    		// armors rows: [0] defense an enemy roll must beat, [1] damage absorbed per hit, [2]
    		// strength needed, [3] price.
    		armornames[1]="Одежда"; // Броня(и одежда)
    		armors[1][0]=5;
    		armors[1][1]=1;
    		armors[1][2]=8;
    		armors[1][3]=50;
    		armornames[2]="Тяж. одежда";
    		armors[2][0]=7;
    		armors[2][1]=1;
    		armors[2][2]=10;
    		armors[2][3]=100;
    		armornames[3]="Кожан. доспех";
    		armors[3][0]=9;
    		armors[3][1]=2;
    		armors[3][2]=12;
    		armors[3][3]=250;
    		armornames[4]="Тяж. кож. доспех";
    		armors[4][0]=9;
    		armors[4][1]=4;
    		armors[4][2]=14;
    		armors[4][3]=500;
    		armornames[5]="Лёг. кольчуга";
    		armors[5][0]=11;
    		armors[5][1]=5;
    		armors[5][2]=16;
    		armors[5][3]=1200;
    		armornames[6]="Тяж. кольчуга";
    		armors[6][0]=11;
    		armors[6][1]=7;
    		armors[6][2]=17;
    		armors[6][3]=2000;
    		armornames[7]="Кираса";
    		armors[7][0]=13;
    		armors[7][1]=8;
    		armors[7][2]=18;
    		armors[7][3]=3000;
    		armornames[8]="Тяж. кираса";
    		armors[8][0]=14;
    		armors[8][1]=10;
    		armors[8][2]=20;
    		armors[8][3]=4500;
    		armornames[9]="Кольчуга";
    		armors[9][0]=15;
    		armors[9][1]=13;
    		armors[9][2]=22;
    		armors[9][3]=6000;
    		armornames[10]="Латный доспех";
    		armors[10][0]=17;
    		armors[10][1]=15;
    		armors[10][2]=25;
    		armors[10][3]=10000;
    		armornames[11]="Лёг. одежда";
    		armors[11][0]=18;
    		armors[11][1]=17;
    		armors[11][2]=26;
    		armors[11][3]=13000;
    		armornames[12]="Тяж. одежда";
    		armors[12][0]=19;
    		armors[12][1]=20;
    		armors[12][2]=28;
    		armors[12][3]=15000;
    		armornames[13]="Военный доспех";
    		armors[13][0]=20;
    		armors[13][1]=22;
    		armors[13][2]=30;
    		armors[13][3]=20000;
    		armornames[14]="Защита боевая";
    		armors[14][0]=22;
    		armors[14][1]=25;
    		armors[14][2]=33;
    		armors[14][3]=28000;
    		armornames[15]="Драконий доспех";
    		armors[15][0]=25;
    		armors[15][1]=26;
    		armors[15][2]=36;
    		armors[15][3]=40000;
    		armornames[16]="Защита дракона";
    		armors[16][0]=26;
    		armors[16][1]=30;
    		armors[16][2]=40;
    		armors[16][3]=50000;
    		armornames[17]="Мистическая кольчуга";
    		armors[17][0]=28;
    		armors[17][1]=32;
    		armors[17][2]=44;
    		armors[17][3]=65000;
    		armornames[18]="Мистический доспех";
    		armors[18][0]=30;
    		armors[18][1]=35;
    		armors[18][2]=48;
    		armors[18][3]=90000;
    		armornames[19]="Защита силы";
    		armors[19][0]=32;
    		armors[19][1]=40;
    		armors[19][2]=52;
    		armors[19][3]=120000;
    		
    		// Item ids: 0 empty, 1..6 keys, 7..9 side-quest items, 10..12 main-quest items.
    		itemnames[0]="";		//Предметы
    		itemnames[1]="Железный ключ";
    		itemnames[2]="Стальной ключ";
    		itemnames[3]="Сереб. ключ";
    		itemnames[4]="Золотой ключ";
    		itemnames[5]="Каменный ключ";
    		itemnames[6]="Медный ключ";
    		itemnames[7]="медное кольцо";
    		itemnames[8]="серебряное кольцо";
    		itemnames[9]="золотое кольцо";
    		itemnames[10]="книга силы";
    		itemnames[11]="магич. посох";
    		itemnames[12]="магич. руны";
    		
    	}

        //pick between 3 rewards
        private void createRewards(int formoney) {
            boolean weaponsdone = false, statsdone = false, xpdone = false;
            int wert, was, pick, add1, add2, add3, cost, maxaufschlag;
            //rewards[i] = {0,1,2,3,4,5,6} = {gold,xp,hp,weapon,str,dex,sp}
            maxaufschlag = formoney/3 + 1;
            // Each of the three offers draws a value of formoney plus 0..formoney/3, and a first
            // kind 0..5. A kind that is used up or too expensive falls through to the next:
            // experience (once), max hit points (value over 150), a stat (value over 2000, once),
            // a weapon upgrade (once), and finally gold. Example: formoney 700 with kind 1 offers
            // 4 to 6 hit points.
            for (int i = 1; i <= 3; i++) {
                wert = formoney + zufall(maxaufschlag);
                was = zufall(6);
                if (was == 0) { //try XP
                    if (xpdone == false){
                        xpdone = true;
                        rewards[i] = 1;
                        // The experience offer is level*25, whatever value was drawn.
                        rewardvalue[i] = level * 50 / 2;
                        rewardnames[i] = "усиление " + intToStr(rewardvalue[i]) + " XP";
                    } else was = 1;
                }
                if (was == 1) { //try hp
                    if (wert > 150) {
                        rewards[i] = 2;
                        // One hit point per 150 of value.
                        rewardvalue[i] = wert / 150;
                        rewardnames[i] = "добавить" + intToStr(rewardvalue[i]) + " HP";
                    } else was = 2;
                }
                if ((was == 2) || (was == 3)) { //try stats
                    if ((wert > 2000) && (statsdone == false)) {
                        statsdone = true;
                        // Strength or dexterity give value/2000. Above 2500, a skill-point offer
                        // of value/2500 is possible too.
                        if (wert > 2500) pick = zufall(3); else pick = zufall(2);
                        if (pick == 0) { //strength
                            rewardvalue[i] = wert/2000;
                            rewards[i] = 4;
                            rewardnames[i] = "добавить" + intToStr(rewardvalue[i]) + " Сил";
                        }
                        if (pick == 1) { //dexterity
                            rewardvalue[i] = wert/2000;
                            rewards[i] = 5;
                            rewardnames[i] = "добавить" + intToStr(rewardvalue[i]) + " Лов";
                        }
                        if (pick == 2) { //skillpoints
                            rewardvalue[i] = wert/2500;
                            rewards[i] = 6;
                            rewardnames[i] = "получить" + intToStr(rewardvalue[i]) + " SP";
                        }
                    } else was = 4;
                }
                if (was == 4) { //try weapon
                    // Upgrade steps cost (half the weapon price + 500)/16, e.g. 31 for weapon 1.
                    // The three counts are packed as chance*100 + min*10 + max for gainRewards.
                    cost = (weapons[weapon][5]/2+500)/16;
                    if ((wert > cost * 2)
                            && (((weapon_craft_chance < 2 + weapons[weapon][4])
                            || (weapon_craft_mindamage < 9)
                            || (weapon_craft_maxdamage < 9)))
                            && (weaponsdone == false)) {
                        add1 = 0;
                        add2 = 0;
                        add3 = 0;
                        // Spends the value over 20 draws, as the smith does: min damage (kept
                        // below max) and max damage rise up to 9 for cost each, and chance rises
                        // up to 2 + class for 3*cost.
                        for (int j = 0; j < 20; j++) { //put token in
                            pick = zufall(5);
                            if (((pick == 0) || (pick == 3))
                                    && (wert > cost)
                                    && (weapon_craft_mindamage + add2 < 9)
                                    && (weapon_craft_mindamage + add2 < weapon_craft_maxdamage + add3)) {
                                add2++;
                                wert -= cost;
                            }
                            if (((pick == 1) || (pick == 4))
                                    && (wert > cost)
                                    && (weapon_craft_maxdamage + add3 < 9)) {
                                add3++;
                                wert -= cost;
                            }
                            if ((pick == 2)
                                    && (wert > cost * 3)
                                    && (weapon_craft_chance + add1 < 2 + weapons[weapon][4])) {
                                add1++;
                                wert -= cost * 3;
                            }
                        }
                        rewards[i] = 3;
                        rewardvalue[i] = add1 * 100 + add2 * 10 + add3;
                        rewardnames[i] = "оружие+" + intToStr(add2) + "-" + intToStr(add3) + "/" + intToStr(add1);
                        weaponsdone = true;
                    } else was = 5;
                }
                // The gold offer pays the whole drawn value.
                if (was == 5) { //try gold
                    rewards[i] = 0;
                    rewardvalue[i] = wert;
                    rewardnames[i] = intToStr(rewardvalue[i]) + " Золото";
                }
            }
        }

        //adds the chosen reward to the character sheet
        private void gainRewards(int nr) {
            // nr is the pressed key 1..3, which is also the offer's index. A weapon upgrade is
            // unpacked from hundreds, tens and units and capped the same way the smith caps it.
            int dritter, zweiter, erster;
            if (rewards[nr] == 0) gold += rewardvalue[nr];
            if (rewards[nr] == 1) experience += rewardvalue[nr];
            if (rewards[nr] == 2) maxhitpoints += rewardvalue[nr];
            if (rewards[nr] == 3) {
                dritter = rewardvalue[nr];
                erster = dritter/100;
                dritter -= erster * 100;
                zweiter = dritter/10;
                dritter -= zweiter * 10;
                weapon_craft_chance += erster;
                if (weapon_craft_chance > weapons[weapon][4] + 2) weapon_craft_chance = weapons[weapon][4] + 2;
                weapon_craft_mindamage += zweiter;
                if (weapon_craft_mindamage > 9) weapon_craft_mindamage = 9;
                weapon_craft_maxdamage += dritter;
                if (weapon_craft_maxdamage > 9) weapon_craft_maxdamage = 9;
            }
            if (rewards[nr] == 4) strength += rewardvalue[nr];
            if (rewards[nr] == 5) dexterity += rewardvalue[nr];
            if (rewards[nr] == 6) skillpoints += rewardvalue[nr];
        }

        //converts an int (positive only!) into a readable String
        private String intToStr(int zahl) {
            // Writes up to six digits. digitwritten keeps zeros once the first digit has been
            // written, so 1050 gives "1050" and 7 gives "7".
            boolean digitwritten = false;
            String s = "";
            if (zahl >= 100000) {
                s += (char)((zahl/100000) + 48);
                zahl -= (zahl/100000)*100000;
                digitwritten = true;
            }
            if ((zahl >= 10000) || (digitwritten == true)) {
                s += (char)((zahl/10000) + 48);
                zahl -= (zahl/10000)*10000;
                digitwritten = true;
            }
            if ((zahl >= 1000) || (digitwritten == true)) {
                s += (char)((zahl/1000) + 48);
                zahl -= (zahl/1000)*1000;
                digitwritten = true;
            }
            if ((zahl >= 100) || (digitwritten == true)) {
                s += (char)((zahl/100) + 48);
                zahl -= (zahl/100)*100;
                digitwritten = true;
            }
            if ((zahl >= 10) || (digitwritten == true)) {
                s += (char)((zahl/10) + 48);
                zahl -= (zahl/10)*10;
                digitwritten = true;
            }
            s += (char)(zahl + 48);
            return s;
        }


        private void updatePosition() {
        }


/**********************************************************************************************************************************/
/* here are starting the specific graphic commands ********************************************************************************/
/**********************************************************************************************************************************/			 

	private void draw(Graphics g) {
			// Font metrics are measured on the first draw only; strHeight places every text line.
			if(strHeight<=0){
				Font f = g.getFont(); 
	  	        strHeight=f.getHeight(); 
	            strWidth=f.stringWidth(string); 
			}
			// showwasser steps on every draw (and faster in rain) and wraps after 10. Tiles of
			// type 1 use the first image for 0..4 and the second for 5..10, and each wrap re-rolls
			// the shore jitter.
			showwasser++;
			if(showwasser>10){
				showwasser=0;
			    water_add1=-zufall(2);
			    water_add2=-zufall(2);
			};
     // The map and all screens are drawn only after loading; showstats 0 selects the map view.
     if(start>0){
     if(showstats==0){
		// The view centres on the hero except near the map edges, where it is clamped and the hero
		// moves on screen instead. With show_x 11 (centre 5) on a 50-wide map, x 3 gives showx 0
		// and the hero at column 3; x 47 lies past 50-(12-5) = 43, so showx is 38 and the hero is
		// drawn at column 5+47-43 = 9.
		int playerx=center_x;
		int playery=center_y;
		int showx=x-center_x;
		int showy=y-center_y;
		if(x<center_x){
			playerx=x;
			showx=0;
		};
		if(x>xmapsize-(show_x+1-center_x)){
			playerx=center_x+x-(xmapsize-(show_x+1-center_x));
			showx=xmapsize-(show_x+1);
		};
		if(y<center_y){
			playery=y;
			showy=0;		
		};
		if(y>ymapsize-(show_y+1-center_y)){
			playery=center_y+y-(ymapsize-(show_y+1-center_y));
			showy=ymapsize-(show_y+1);
		};
	 	// Hintergrund der Karte
		int xcount,ycount,grafiko; 
		// Each tile is 10 pixels, after a 2-pixel margin; anchor 20 is TOP|LEFT.
		for(xcount=0;xcount<=show_x;xcount++){
			for(ycount=0;ycount<=show_y;ycount++){
				grafiko=readmap(showx+xcount,showy+ycount);
				
                if(grafiko==0) {g.drawImage(mauer,2+xcount*10,2+ycount*10,20);}
				if(grafiko==1 && showwasser<5) {g.drawImage(fluss,2+xcount*10,2+ycount*10,20);}
				if(grafiko==1 && showwasser>4) {g.drawImage(fluss2,2+xcount*10,2+ycount*10,20);}
				// Snow cover picks the image set for tiles 2 and 3: plain below 1000, the first
				// snow images up to 2499, and the second from 2500.
				if(grafiko==2 && niederschlag_summe<1000) {g.drawImage(gras,2+xcount*10,2+ycount*10,20);}
				if(grafiko==2 && niederschlag_summe>999 && niederschlag_summe<2500) {g.drawImage(gras_s1,2+xcount*10,2+ycount*10,20);}

				if(grafiko==2 && niederschlag_summe>2499){g.drawImage(gras_s2,2+xcount*10,2+ycount*10,20);}
				if(grafiko==3 && niederschlag_summe<1000) {g.drawImage(wald,2+xcount*10,2+ycount*10,20);}
				if(grafiko==3 && niederschlag_summe>999 && niederschlag_summe<2500) {g.drawImage(wald_s1,2+xcount*10,2+ycount*10,20);}
				if(grafiko==3 && niederschlag_summe>2499){g.drawImage(wald_s2,2+xcount*10,2+ycount*10,20);}
				if(grafiko==4){g.drawImage(floor,2+xcount*10,2+ycount*10,20);}
				if(grafiko==5){g.drawImage(pakett,2+xcount*10,2+ycount*10,20);}
				if(grafiko==11){g.drawImage(citywall,2+xcount*10,2+ycount*10,20);}
				if(grafiko==12){g.drawImage(dungeonwall,2+xcount*10,2+ycount*10,20);}
			}
		}	
		//Pseudo-3D
		if(location==0){
			// Rounded shores on the overworld: a tile 1 whose two neighbours at a corner are both
			// tile 2 or 3 gets a quarter circle in the land colour there, white under heavy snow.
			// The index guards keep the neighbour reads inside the map.
			if(niederschlag_summe<2500){g.setColor(150,255,0);}
			if(niederschlag_summe>2499){g.setColor(255,255,255);}
			for(xcount=0;xcount<=show_x;xcount++){
				for(ycount=0;ycount<=show_y;ycount++){
					int feldx=xcount+showx;
					int feldy=ycount+showy;
                    if(readmap(feldx,feldy)==1){
 					    if(feldx>0 && feldy>0 && (readmap(feldx,feldy-1)==2 || readmap(feldx,feldy-1)==3)&& (readmap(feldx-1,feldy)==2 || readmap(feldx-1,feldy)==3)){
							g.fillArc(xcount*10+0, ycount*10+0, 5+water_add1, 5+water_add2, 270, 90);							
						}
						if(feldx<49 && feldy>0 && (readmap(feldx,feldy-1)==2 || readmap(feldx,feldy-1)==3)&& (readmap(feldx+1,feldy)==2 || readmap(feldx+1,feldy)==3)){
							g.fillArc(xcount*10+9, ycount*10+0, 5+water_add1, 5+water_add2, 180, 90);
						}
						if(feldx>0 && feldy<49 && (readmap(feldx,feldy+1)==2 || readmap(feldx,feldy+1)==3)&& (readmap(feldx-1,feldy)==2 || readmap(feldx-1,feldy)==3)){
							g.fillArc(xcount*10+0, ycount*10+9, 5+water_add2, 5, 0, 90);
						}
						if(feldx<49 && feldy<49 && (readmap(feldx,feldy+1)==2 || readmap(feldx,feldy+1)==3)&& (readmap(feldx+1,feldy)==2 || readmap(feldx+1,feldy)==3)){
							g.fillArc(xcount*10+9, ycount*10+9, 5, 5+water_add1, 90, 90);
						}
					}
				}
			}
		};
		// The reverse case: a tile 2 or 3 with tile 1 on both sides of a corner gets a blue
		// quarter circle.
		if(location==0){
			g.setColor(68,68,255);
			for(xcount=0;xcount<=show_x;xcount++){
				for(ycount=0;ycount<=show_y;ycount++){
					int feldx=xcount+showx;
					int feldy=ycount+showy;
					if(readmap(feldx,feldy)==2 || readmap(feldx,feldy)==3){
						if(feldx<49 && feldy<49 && ((readmap(feldx+1,feldy)==1) && (readmap(feldx,feldy+1)==1))){
							g.fillArc(xcount*10+9, ycount*10+9, 5+water_add2, 5, 90, 90);
						}
						if(feldx>0 && feldy<49 && ((readmap(feldx-1,feldy)==1) && (readmap(feldx,feldy+1)==1))){
							g.fillArc(xcount*10+0, ycount*10+9, 5, 5+water_add2, 0, 90);
						} 
						if(feldx<49 && feldy>0 && ((readmap(feldx+1,feldy)==1) && (readmap(feldx,feldy-1)==1))){
							g.fillArc(xcount*10+9, ycount*10+0, 5+water_add2, 5+water_add1, 180, 90);
						} 
						if(feldx>0 && feldy>0 && ((readmap(feldx-1,feldy)==1) && (readmap(feldx,feldy-1)==1))){
							g.fillArc(xcount*10+0, ycount*10+0, 5+water_add2, 5+water_add2, 270, 90);
						}
					}
				}
			}
		};
		//Regen/schnee
		if(location==0){
			// Weather runs once per overworld draw. Intensity moves by 1 per draw within 0..38
			// toward the current state; while freezing it adds to the snow cover, otherwise the
			// cover melts by 30 per draw. Full cover (5000) forces the temperature to 10.
			if(temperatur>0) g.setColor(0,0,255);
			if(temperatur<=0) g.setColor(255,255,255);
			// Snow cover over 500 holds the water animation on its first frame.
			if(temperatur<=0 && niederschlag_summe>500) showwasser=0;
			if(is_niederschlag==1){ 
				niederschlag_add=niederschlag_add+1; 
				showwasser++;
			};
			if(is_niederschlag==0) niederschlag_add=niederschlag_add-1;
			if(niederschlag_add>38) niederschlag_add=38;
			if(niederschlag_add<0) niederschlag_add=0;
			if(temperatur<=0) niederschlag_summe+=niederschlag_add;
			if(temperatur>0) niederschlag_summe-=30;
			if(niederschlag_summe>5000){ 
				niederschlag_summe=5000;
				temperatur=10;
			}
			if(niederschlag_summe<0) niederschlag_summe=0;
			niederschlag_wechsel_zaehler=niederschlag_wechsel_zaehler-1;
			temperatur_wechsel_zaehler=temperatur_wechsel_zaehler-1;
			// When a countdown expires, precipitation turns on with niederschlag_chance percent,
			// and the temperature is re-rolled in min..max-1. When min and max are equal it is
			// min, since zufall(0) is 0.
			if(niederschlag_wechsel_zaehler<0){
				int i=zufall(100);
				if(niederschlag_chance>i) is_niederschlag=1;
				else is_niederschlag=0;
				niederschlag_wechsel_zaehler=niederschlag_wechsel;
			}
			if(temperatur_wechsel_zaehler<0){
				temperatur=zufall(maxtemperatur-mintemperatur)+mintemperatur;
				temperatur_wechsel_zaehler=temperatur_wechsel;
			}
		};
		// Particles 1..niederschlag_add each cycle through stages 1..4: a particle starts at a
		// random spot, falls 1 pixel per draw (2 in rain), and is drawn as a line for rain or a
		// 2x2 outline for snow. Stage 4 restarts it on the next draw.
		if(location==0 && niederschlag_add>0){
			int e;
			for(e=1;e<=niederschlag_add;e++){
     			if(niederschlag[e][2]==4) niederschlag[e][2]=0;
				if(niederschlag[e][2]==0){
					niederschlag[e][0]=zufall(w-8)+3;
					niederschlag[e][1]=zufall(h-9)+2;
					niederschlag[e][2]=1;
				};
				if(niederschlag[e][2]<4){
					niederschlag[e][2]=niederschlag[e][2]+1;
					niederschlag[e][1]=niederschlag[e][1]+1;
					if(temperatur>0) niederschlag[e][1]=niederschlag[e][1]+1;
					if(niederschlag[e][0]<2) niederschlag[e][1]=2;
		    		if(niederschlag[e][0]>w-4) niederschlag[e][0]=w-4;
					// A particle that reaches the bottom margin is held there and ends its cycle.
					if(niederschlag[e][1]>h-7){
						niederschlag[e][1]=h-7;
						niederschlag[e][2]=4;
					}
				};
				if(temperatur>0) g.drawLine(niederschlag[e][0],niederschlag[e][1],niederschlag[e][0],niederschlag[e][1]+2);
				if(temperatur<=0) g.drawRect(niederschlag[e][0],niederschlag[e][1],1,1);
			}
		};
	 	// Entitys in der Karte
		int e,i;
        // Objects are drawn only when inside the view. Types 0..24 also get a level bar of [3]
        // dots above them, or below them on the top view row.
        for(e=0;e<=49;e++){
			xcount=kartenobject[e][0]-showx;
			ycount=kartenobject[e][1]-showy;
			if(xcount>=0 && xcount<=show_x && ycount>=0 && ycount <=show_y){
                grafiko=kartenobject[e][2];
                if(grafiko==1) g.drawImage(schlange,2+xcount*10,2+ycount*10,20);
                if(grafiko==2) g.drawImage(raeuber,2+xcount*10,2+ycount*10,20);
                if(grafiko==3) g.drawImage(spinne,2+xcount*10,2+ycount*10,20);
                if(grafiko==4) g.drawImage(golem,2+xcount*10,2+ycount*10,20);
                if(grafiko==5) g.drawImage(ninja,2+xcount*10,2+ycount*10,20);
                if(grafiko==6) g.drawImage(wolf,2+xcount*10,2+ycount*10,20);
                if(grafiko==7) g.drawImage(geist,2+xcount*10,2+ycount*10,20);
                if(grafiko==8) g.drawImage(riese,2+xcount*10,2+ycount*10,20);
                if(grafiko==9) g.drawImage(tornado,2+xcount*10,2+ycount*10,20);
				if(grafiko==10) g.drawImage(zombie,2+xcount*10,2+ycount*10,20);
				if(grafiko==11) g.drawImage(vampir,2+xcount*10,2+ycount*10,20);				
				if(grafiko==12) g.drawImage(mutterspinne,2+xcount*10,2+ycount*10,20);
				if(grafiko==13) g.drawImage(teufel,2+xcount*10,2+ycount*10,20);				
				if(grafiko==14) g.drawImage(zauberer,2+xcount*10,2+ycount*10,20);				
				if(grafiko==15) g.drawImage(auge,2+xcount*10,2+ycount*10,20);				
				if(grafiko==16) g.drawImage(beschwoerer,2+xcount*10,2+ycount*10,20);				
				if(grafiko==17) g.drawImage(minotaurier,2+xcount*10,2+ycount*10,20);				
				if(grafiko==18) g.drawImage(drache_g,2+xcount*10,2+ycount*10,20);
				if(grafiko==19) g.drawImage(drache_b,2+xcount*10,2+ycount*10,20);
				if(grafiko>19 && grafiko<24) g.drawImage(drache_r,2+xcount*10,2+ycount*10,20);
				if(grafiko==25) g.drawImage(kleinspinne,2+xcount*10,2+ycount*10,20);
				if(grafiko==26) g.drawImage(feuerball,2+xcount*10,2+ycount*10,20);
				if(grafiko==27) g.drawImage(feuerelement,2+xcount*10,2+ycount*10,20);
				if(grafiko==28) g.drawImage(eisatem,2+xcount*10,2+ycount*10,20);
				if(grafiko==29) g.drawImage(feueratem,2+xcount*10,2+ycount*10,20);
				if(grafiko==30 && location==0 && niederschlag_summe>2499) g.drawImage(beute_schnee,2+xcount*10,2+ycount*10,20);
				if(grafiko==30 && location>0) g.drawImage(beute_in,2+xcount*10,2+ycount*10,20);
				if(grafiko==30 && location==0 && niederschlag_summe<2500) g.drawImage(beute_out,2+xcount*10,2+ycount*10,20);
				if(grafiko==40) g.drawImage(buerger,2+xcount*10,2+ycount*10,20);
				if(grafiko==41) g.drawImage(frau,2+xcount*10,2+ycount*10,20);
				if(grafiko==42) g.drawImage(buerger,2+xcount*10,2+ycount*10,20);
				if(grafiko==50) g.drawImage(eingang_open,2+xcount*10,2+ycount*10,20);
				if(grafiko==51) g.drawImage(cave,2+xcount*10,2+ycount*10,20);
				if(grafiko==52) g.drawImage(cave_open,2+xcount*10,2+ycount*10,20);
				if(grafiko==53) g.drawImage(eingang,2+xcount*10,2+ycount*10,20);
				if(grafiko==54) g.drawImage(eingang_open,2+xcount*10,2+ycount*10,20);
				if(grafiko==55) g.drawImage(door,2+xcount*10,2+ycount*10,20);
				if(grafiko==56) g.drawImage(door_open,2+xcount*10,2+ycount*10,20);
				if (grafiko>24){
				  }else{
					int placey;
				    if(ycount==0){placey=2+ycount*10+11;}else{placey=2+ycount*10-3;}
					// The bar is centred on the tile: 2*level+1 pixels wide, starting 5-level
					// pixels in.
					int placex=2+xcount*10+5-kartenobject[e][3];
					g.setColor(0,0,255);
					g.fillRect(placex-1, placey-1, kartenobject[e][3]*2+1, 3);
					g.setColor(255,255,255);
					for(i=1;i<=kartenobject[e][3];i++){
				        g.fillRect(placex, placey, 1, 1);
						placex=placex+2;
					}
				}
			}
		}
		// During a fight, shows the miss text or the damage dealt, and the enemy's bar of 30
		// pixels scaled by its spawn hit points base*(level+2)/3. For example, 4 of 10 hit points
		// gives 12 pixels.
		if(engage>0 && engage<30 && showkill==0){
			if(damagemade==0){
				g.setColor(255,255,255);
				g.fillRect(60,h2-strHeight,w-65,strHeight);
				g.setColor(127,127,127);
				g.drawString("промах", 62, h2-strHeight, 20);
			}
			if(damagemade>0){
				g.setColor(255,255,255);
				g.fillRect(65,h2-strHeight,w-70,strHeight);
				g.setColor(255,0,0);
				g.drawString("+"+intToStr(damagemade), 67, h2-strHeight, 20);
			}
			g.setColor(255,255,255);
			g.fillRect(38,4,32,4);
			g.setColor(0,0,0);
			g.fillRect(39,5,30,2);
			i=(30*kartenobject[engagenr][4])/(enemy[engage][0]*(kartenobject[engagenr][3]+2)/3);
			g.setColor(255,0,0);
			g.fillRect(39,5,i,2);
		}
		// After a kill or a removed object, showmessage replaces the hit result.
		if(engage>0 && engage<30 && showkill==1){
			g.setColor(150,150,150);
			g.fillRect(45,h2-strHeight,w-50,strHeight);
			g.setColor(0,0,0);
			g.drawString(showmessage, 47, h2-strHeight, 20);
		}
		if(engage==30){
			g.setColor(127,127,127);
			g.fillRect(40,h2-strHeight,w-45,strHeight);
			g.setColor(255,255,150);
			g.drawString(showmessage, 42, h2-strHeight, 20);
		}
		// Gate messages use a red bar while the locked text shows, and a green bar otherwise.
		if(engage==51 || engage==53 || engage==55){
			g.setColor(0,255,0);
			if(showmessage=="закрыто..."){g.setColor(255,0,0);}
			g.fillRect(30,h2-strHeight,w-35,strHeight);
			g.setColor(255,255,255);
			g.drawString(showmessage, 42, h2-strHeight, 20);
		}
		g.setColor(255,255,255);
		g.fillRect(4,4,32,4);
		g.setColor(0,0,0);
		g.fillRect(5,5,30,2);
	    // Hero bar: hit points scaled to 30 pixels.
	    i=(hitpoints*30)/maxhitpoints;
		g.setColor(0,220,0);
		g.fillRect(5,5,i,2);
    	g.drawImage(hero,2+playerx*10,2+playery*10,20);
	 }
	 if (showstats==1){
		// Opening the stats screen clears engage, so the fight bar does not return with the map.
		engage=0;
		g.setColor(255,255,255);
		if(showpage==0){
    		g.drawString("Сил:"+intToStr(strength), 0, 0, 20);
    		g.drawString("   Лов:"+intToStr(dexterity), 45, 0, 20);
			g.drawString("HP :"+intToStr(hitpoints)+"/"+intToStr(maxhitpoints), 0, strHeight-1, 20);
			g.drawString("исп. зелья:", 0, strHeight*2, 20);
			g.drawString("1:+"+"20("+intToStr(potions1)+")2:+50("+intToStr(potions2)+")", 0, strHeight*3+0, 20);
			g.drawString("3:+100("+intToStr(potions3)+")", 0, strHeight*4-1, 20);
		}				
		if(showpage==1){
    		g.drawString("Уровень:"+intToStr(level), 0, 0, 20);
    		g.drawString("Золото:"+intToStr(gold), 0, strHeight*1, 20);
			g.drawString("Опыт:"+intToStr(experience), 0, strHeight*2, 20);
			// Next-level threshold, (level+1)*level*25, the same formula that keyPressed checks.
			g.drawString("След:"+intToStr(((level+1)*level*50)/2), 0, strHeight*3, 20);
			g.drawString("Очки умений:"+intToStr(skillpoints), 0, strHeight*4, 20);
		}						
		if(showpage==2){
		    // The bar is 3*(min + max + 3*chance) pixels long for the crafted bonuses, and is
		    // shown only when a bonus exists.
		    if(weapon_craft_mindamage+weapon_craft_maxdamage+weapon_craft_chance>0) {
				g.setColor(60,60,50); 
				g.fillRect(0, 12, 95, 20);
				g.setColor(127,127,80);
				g.fillRect(0, 12, (weapon_craft_mindamage+weapon_craft_maxdamage+(weapon_craft_chance*3))*3, 20);
			};
			g.setColor(255,255,255);
			// The first line includes the class skill; the second shows the weapon's own values
			// with the crafted bonuses.
			int e=skills[weapons[weapon][4]];
    		g.drawString("Урн:"+intToStr(weapons[weapon][0]+e+weapon_craft_mindamage)+"-"+intToStr(weapons[weapon][1]+e+weapon_craft_maxdamage), 0, 0, 20);
			g.drawString("/+"+intToStr(weapons[weapon][2]+e+weapon_craft_chance), 62, 0, 20);
			g.drawString(weaponnames[weapon], 0, strHeight+1, 20);
    		g.drawString("Урн:"+intToStr(weapons[weapon][0]+weapon_craft_mindamage)+"-"+intToStr(weapons[weapon][1]+weapon_craft_maxdamage), 0, strHeight*2, 20);
			g.drawString("/+"+intToStr(weapons[weapon][2]+weapon_craft_chance), 62, strHeight*2, 20);
			g.drawString(armornames[armor],0, strHeight*3+1, 20);
			g.drawString(intToStr(armors[armor][0]),0,strHeight*4, 20);
			g.drawString("-Урн:"+intToStr(armors[armor][1]),22,strHeight*4, 20);
		}
		if (showpage==3){
			g.drawString("Умения:",0, 0,20);
			g.drawString("Дубин:  ",0,strHeight*1+3, 20);
    		g.drawString(intToStr(skills[1]),54,strHeight*1+3, 20);
			g.drawString("Кинжл:",0,strHeight*2+2, 20);
    		g.drawString(intToStr(skills[2]),54,strHeight*2+2, 20);
			g.drawString("Меч: ",0,strHeight*3+1, 20);
    		g.drawString(intToStr(skills[3]),54,strHeight*3+1, 20);
			g.drawString("Топор:",0,strHeight*4, 20);
    		g.drawString(intToStr(skills[4]),54,strHeight*4, 20);
		}						
		if (showpage==4){
			g.drawString("Предметы:",0, 0,20);
			for(int e=0;e<4;e++)
			{
			  // Empty slots show itemnames[0], the empty name.
			  g.drawString(itemnames[items[e]], 0, 12+e*(strHeight-1), 20);
			}
		}
		if (showpage==5){
		    g.setColor(63,63,0);
		    g.fillRect(1, 1, 50, 50);
    		g.setColor(255,255,255);
			g.drawString("Карта", 55, 0, 20);
			if(location>0){
				g.drawString("Не в", 20, h-45, 20);
				if(location==1)g.drawString("городе!!", 20, h-33, 20);	
				if(location>1)g.drawString("подземелье!", 20, h-33, 20);
			}
			// Map page: each explored overworld tile is drawn as one pixel, offset by one; tiles
			// above 10 get a white 2x2 mark, and two lines cross at the hero.
			if(location==0){
				int e,i;
		        for(e=0;e<50;e++){
					for(i=0;i<50;i++){
					if(kartograph[e/5][i/5]==1)
					{
		                if(readmap(e,i)==0) g.setColor(127,127,127);
						if(readmap(e,i)==1) g.setColor(0,0,255);
						if(readmap(e,i)==2 || readmap(e,i)==3) g.setColor(0,180,0);
						if(readmap(e,i)>10){
						  g.setColor(255,255,255);
			              g.fillRect(e, i, 2, 2);
						}
						g.drawLine(e+1,i+1,e+1,i+1);
					}
				   }
				}
				g.setColor(255,255,255);
				g.drawLine(0, y, 51, y);
				g.drawLine(x, 0, x, 51);
			}
		}
		// Hint for key 6, which moves right and so turns the page.
		g.setColor(100,100,100);
		g.fillRect(72,h2-strHeight+3,w-72,strHeight-1);
		g.setColor(255,255,255);
		g.drawString("6:>>",73,h2-strHeight+3,20);
	}
	// Hint for key 5, which closes any screen below 101 in keyPressed.
	if(showstats>9 && showstats<101){
		g.setColor(255,255,255);
		g.drawString("5: покинуть",0,h2-strHeight+3,20);
	}
	if(showstats==10){
		g.setColor(255,255,255);
		g.drawString("Целитель",0,0,20);
		g.drawString("1:Лечение 20HP="+intToStr(kartenobject[engagenr][4]+5)+"зл",0,strHeight+1,20);
		g.drawString("HP: "+intToStr(hitpoints)+"/"+intToStr(maxhitpoints),0,strHeight*2+1,20);
		g.drawString("Золото: "+intToStr(gold),0,strHeight*3,20);
	}
	if(showstats==11){
		g.setColor(255,255,255);
		g.drawString("Зелье"+"("+intToStr(gold)+" Зол)",0,0,20);
		g.drawString("1:20HP="+intToStr(kartenobject[engagenr][4]+10)+" ("+potions1+")",0,strHeight+1,20);
		g.drawString("2:50HP="+intToStr(kartenobject[engagenr][4]*2+30)+" ("+potions2+")",0,strHeight*2,20);
		g.drawString("3:100HP="+intToStr(kartenobject[engagenr][4]*3+70)+" ("+potions3+")",0,strHeight*3-1,20);
	}
	if(showstats==12){
		int e=armor+showpage+1;
		if(e>19) e=19;
		// Same price formula as in keyPressed; red or green shows whether strength and gold are
		// enough.
		int i=armors[e][3]+e*kartenobject[engagenr][4]-armors[armor][3]/2;
		if (strength<armors[e][2]){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(0,strHeight*3,44,strHeight-1);
		if (gold<i){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(44,strHeight*3,51,strHeight-1);
		g.setColor(255,255,255);
    		g.drawString("Защита("+intToStr(gold)+")",0, 0,20);
    		g.drawString("1:"+armornames[e],0, strHeight*1+1,20);
    		g.drawString("КЗ:"+intToStr(armors[e][0]),0,strHeight*2,20);
    		g.drawString("-Урн:"+intToStr(armors[e][1]),35,strHeight*2,20);
    		g.drawString("Сил:"+intToStr(armors[e][2]),0,strHeight*3,20);
    		g.drawString("     зл:"+intToStr(i),45,strHeight*3,20);
		g.setColor(100,100,100);
		g.fillRect(72,h2-strHeight+3,w-72,strHeight-1);
		g.setColor(255,255,255);
		g.drawString("6:>>",73,h2-strHeight+3,20);
	}
	if(showstats==13){
		int e=kartenobject[engagenr][4]+showpage;
		// The displayed price is clamped at 0.
		int i=weapons[e][5]-weapons[weapon][5]/2;
		if (i<0) i=0;
		if (dexterity<weapons[e][3]){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(0,strHeight*3,44,strHeight-1);
		if (gold<i){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(44,strHeight*3,51,strHeight-1);
		g.setColor(255,255,255);
    		g.drawString("Оружие("+intToStr(gold)+")",0, 0,20);
    		g.drawString("1:"+weaponnames[e],0, strHeight*1+1,20);
    		g.drawString("Урн:"+intToStr(weapons[e][0])+"-"+intToStr(weapons[e][1]),0,strHeight*2,20);
    		g.drawString("/+"+intToStr(weapons[e][2]),62,strHeight*2,20);
    		g.drawString("   Лов:"+intToStr(weapons[e][3]),0,strHeight*3,20);
    		g.drawString("     зл:"+intToStr(i),45,strHeight*3,20);
			g.setColor(100,100,100);
			g.fillRect(72,h2-strHeight+3,w-72,strHeight-1);
			g.setColor(255,255,255);
			g.drawString("6:>>",73,h2-strHeight+3,20);
	}
	// Trainer screens show the value that one skill point would raise.
	if(showstats>13 && showstats<21){
		 g.setColor(255,255,255);
		 String wastext="1: ";
  	     if(showstats==14) wastext=(wastext+"дубина  ("+intToStr(skills[1])+")");
 	     if(showstats==15) wastext=(wastext+"кинжал  ("+intToStr(skills[2])+")");
	     if(showstats==16) wastext=(wastext+"меч ("+intToStr(skills[3])+")");
	     if(showstats==17) wastext=(wastext+"топор ("+intToStr(skills[4])+")");
	     if(showstats==18) wastext=(wastext+"Сила ("+intToStr(strength)+")");
	     if(showstats==19) wastext=(wastext+"Ловкость ("+intToStr(dexterity)+")");
	     if(showstats==20) wastext=(wastext+"+10HP ("+intToStr(maxhitpoints)+")");
	     g.drawString("Тренировка",0,0,20);
	     g.drawString(wastext, 0, strHeight*1+1, 20);
   	     g.drawString("Очки умений: "+intToStr(skillpoints), 0, strHeight*2+2, 20);
		}
if(showstats==24){
		 g.setColor(255,255,255);
		 g.drawString("Спасибо!",0,0,20);
    	 g.drawString("Ещё увидимся!.", 0, strHeight*1+1, 20);
}
if(showstats==25){
		 g.setColor(255,255,255);
		 g.drawString("Привет! Извини, но я",0,0,20);
    	 g.drawString("не могу вам помочь.", 0, strHeight*1+1, 20);
}
if(showstats==26){
		 g.setColor(255,255,255);
		 g.drawString("Вот, возьми этот ",0,0,20);
		 g.drawString("ключ. Мне не нужен\n", 0, strHeight-1, 20);
    	 g.drawString("он больше...", 0, strHeight*2-2, 20);
}
if(showstats==27){
		 g.setColor(255,255,255);
		 g.drawString("Вы хотите",0,0,20);
    	 g.drawString("больше очков к атаке?", 0, strHeight-1, 20);
		 g.drawString("1:"+intToStr(kartenobject[engagenr][4])+"HP="+intToStr(kartenobject[engagenr][4]*150)+"зл", 0, strHeight*2-2, 20);
}
if(showstats==28){
		 g.setColor(255,255,255);
		 g.drawString("Привет! Хочешь увеличить\n",0,0,20);
		 if(kartenobject[engagenr][4]==0){
			 g.drawString("силу? ", 0, strHeight-1, 20);
			 g.drawString("1: сил+1="+intToStr(startlevel*50+500)+"зл", 0, strHeight*2, 20);
		 }
		 if(kartenobject[engagenr][4]==1){
			 g.drawString("ловкость? ", 0, strHeight-1, 20);
			 g.drawString("1: лов+1="+intToStr(startlevel*50+500)+"зл", 0, strHeight*2, 20);
		 }
		 if(kartenobject[engagenr][4]==2){
			 g.drawString("очки умений? ", 0, strHeight-1, 20);
			 g.drawString("1:SP+1="+intToStr(startlevel*50+750)+"зл", 0, strHeight*2, 20);
		 } 
}
if(showstats==29){
		 g.setColor(255,255,255);
		 g.drawString("Хорошее оружие, но",0,0,20);
    	 g.drawString("я могу", 0, strHeight-1, 20);
    	 g.drawString("улучшить его", 0, strHeight*2-2, 20);
    	 g.drawString("1: за"+intToStr(kartenobject[engagenr][4])+" Зол.", 0, strHeight*3-1, 20);
}
if(showstats==30){
		 g.setColor(255,255,255);
		 g.drawString("Здравствуйте. Я потерял",0,0,20);
    	 g.drawString(itemnames[kartenobject[engagenr][4]]+".", 0, strHeight-1, 20);
    	 g.drawString("Найдите и я", 0, strHeight*2-2, 20);
    	 g.drawString("я вознагражу вас! ", 0, strHeight*3-3, 20);
}
if(showstats==34){
		g.setColor(255,255,255);
		g.drawString("Спасибо! ",0,0,20);
		if(kartenobject[engagenr][4]<4){g.drawString("Взять"+intToStr(kartenobject[engagenr][4]*startlevel*20)+" Золото",0,strHeight-1,20);}
		g.drawString("как награду.", 0, strHeight*2-2, 20);
}
// Quest screens 35..45 share a green title bar.
if(showstats>=35 && showstats<=45){
	 g.setColor(0,200,0);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Ваш квест:",2,0,20);
}
if(showstats==35){
     g.setColor(255,255,255);
     g.drawString("Найдите книгу",0,strHeight+1,20);
	 g.drawString("силы и ",0,strHeight*2,20);
	 g.drawString("принесите мне.",0,strHeight*3-1,20);
}
if(showstats==36){
     g.setColor(255,255,255);
     g.drawString("Принесите мне 2",0,strHeight+1,20);
	 g.drawString("магических предмета",0,strHeight*2,20);
	 g.drawString("в подземелье.",0,strHeight*3-1,20);
}
if(showstats==37){
     g.setColor(255,255,255);
	 // The wording changes once fewer than ten enemies are left.
	 if(enemys_left>9){
	     g.drawString("Отомстить. ",0,strHeight+1,20);
		 g.drawString("Убить всех монстров",0,strHeight*2,20);
		 g.drawString("в подземельях.",0,strHeight*3-1,20);
	 }
	 if(enemys_left<10){
	     g.drawString("Спешите! Туда\n",0,strHeight+1,20);
		 g.drawString("are "+intToStr(enemys_left)+" ещё",0,strHeight*2,20);
		 g.drawString("осталось врагов.",0,strHeight*3-1,20);
	 }
}
if(showstats==38){
     g.setColor(255,255,255);
     g.drawString("Моя дочь",0,strHeight+1,20);
	 g.drawString("была похищена.",0,strHeight*2,20);
	 g.drawString("Спасите её...",0,strHeight*3-1,20);
}
if(showstats==39){
     g.setColor(255,255,255);
     g.drawString("Они захватили 4",0,strHeight+1,20);
	 g.drawString("наших жителей.",0,strHeight*2,20);
	 g.drawString("Верните их.",0,strHeight*3-1,20);
}
if(showstats==40){
     g.setColor(255,255,0);
     g.drawString("Концовка",0,strHeight+1,20);
	 g.drawString("квест. Освободите нас",0,strHeight*2,20);
	 g.drawString("от всех драконов.\n",0,strHeight*3-1,20);
}
if(showstats==50){
	 g.setColor(0,200,0);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Квест выполнен!",2,0,20);
     g.setColor(255,255,255);
     g.drawString("Спасибо тебе за",0,strHeight+1,20);
	 g.drawString("ваша помощь... ",0,strHeight*2,20);
	 g.drawString("1: выбрать награду",0,strHeight*3-1,20);
}
if(showstats==51){
	 g.setColor(0,0,255);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Выбор награды",2,0,20);
	 g.drawString("1:"+rewardnames[1],0,strHeight,20);
	 g.drawString("2:"+rewardnames[2],0,strHeight*2,20);
	 g.drawString("3:"+rewardnames[3],0,strHeight*3,20);
}
if(showstats==52){
	 g.setColor(0,200,0);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Поздравляем!",2,0,20);
     g.drawString("Ваш помощник",0,strHeight,20);
	 g.drawString("успешно... ",0,strHeight*2,20);
	 g.drawString("1: След.",0,strHeight*3,20);
}
if(showstats==60){
		 g.setColor(255,255,255);
		 g.drawString("пожалуйста, принесите\n",0,0,20);
    	 g.drawString("меня из него", 0, strHeight, 20);
    	 g.drawString("подземелье. Я должен", 0, strHeight*2, 20);
    	 g.drawString("возвращайся ко мне...",0,strHeight*3,20);
}
if(showstats==61){
		 g.setColor(255,255,255);
		 g.drawString("Спасибо!",0,0,20);
    	 g.drawString("Сейчас приду", 0, strHeight, 20);
    	 g.drawString("домой...",0,strHeight*2,20);
}
// Shows the 20-character key on two lines: characters 0..10 and 11..19.
if(showstats==101){
   g.setColor(255,255,0);
   g.fillRect(1,1,w-2,h2-1);
   g.setColor(255,0,0);
   g.fillRect(2,2,w-4,h2-3);
   g.setColor(0,0,0);
   g.drawRect(5,strHeight*3-8,w-11,strHeight*2+1);
   g.setColor(255,255,255);
   g.drawString("Рестарт", 3, 3, 20);
   g.drawString("и введите имя:", 3, strHeight+2, 20);
   String ausgabe1="";
   String ausgabe2="";
  for(int e=0;e<=10;e++){
   ausgabe1=ausgabe1+newKey.charAt(e);
   if(e<9)ausgabe2=ausgabe2+newKey.charAt(e+11);
  }
   g.drawString(ausgabe1, 10, strHeight*3-6, 20);
   g.drawString(ausgabe2, 10, strHeight*4-7, 20);
}
// The previous values are shown by subtracting the 8 hit points and 2 skill points that keyPressed
// just added.
if(showstats==100){
   g.setColor(255,255,0);
   g.fillRect(1,1,w-2,h2-13);
   g.setColor(255,0,0);
   g.fillRect(2,2,w-4,h2-15);
   g.setColor(255,255,255);
   g.drawString("Уровень"+intToStr(level)+" достигнуто!", 3, 3, 20);
   g.drawString("HP:"+intToStr(maxhitpoints-8)+"->"+intToStr(maxhitpoints), 8, h2/2-10, 20);
   g.drawString("SP:"+intToStr(skillpoints-2)+"->"+intToStr(skillpoints), 8, h2/2-10+strHeight, 20);
}
// Removes the Stats command, so the death screen cannot be toggled away.
if(showstats==102){
   g.setColor(255,255,255);
   g.fillRect(w/2-18,0,10,40);
   g.fillRect(w/2-33,10,40,10);
   g.drawString("Вы убиты...", 6, 43, 20);
   removeCommand(statsCommand);
}
// Victory: start 2 takes effect in this same draw, because the screen block below checks it.
if(showstats==199){
   start=2;
}
     }
     // Loading and victory share one screen; each text is drawn twice, one pixel apart, to give a
     // shadow.
     if(start==0 || start==2){
         String text1 = "";
	     if(start==0){ text1="Загрузка...";}
	     if(start==2){ text1="Вы победили!";}
	     g.setColor(0,0,0);
	     g.fillRect(0,0,w,h);
	     g.setColor(255,255,255);
		 g.setColor(120,120,120);
         g.drawString(text1,9,h-(strHeight+1),20);
	     g.setColor(255,255,255);
         g.drawString(text1,10,h-strHeight,20);
	     g.drawImage(inseln, (w-60)/2,strHeight*1+3, 20);
	     g.setColor(127,127,127);
         g.drawString("MYSTIC ISLANDS", (w-95)/2+1, 1, 20);
	     g.setColor(255,255,255);
         g.drawString("MYSTIC ISLANDS", (w-95)/2+2, 2, 20);
	     g.setColor(150,150,150);
		 if(start==0) g.drawString("(c)Sam Example", (w-88)/2,strHeight*3-3, 20);
	}
	}
		
		private void showmystats()
		{
			// Toggles the screen: from the map it opens stats page 0, and from any other screen it
			// returns to the map.
			if (showstats == 0)
			{
			showstats = 1;
			showpage = 0;
			}
			else showstats = 0;
			
		}
        
        public void writemap(int x, int y, int wert)
        {
        	// Writes into the current location's array. Coordinates are not checked, so callers
        	// keep them within 50, 30 or 20.
        	if (location == 0)
        		landkarte[x][y] = (byte)wert;
        	if (location == 1)
        		stadtkarte[x][y] = (byte)wert;
        	if (location == 2)
        		cavekarte[0][x][y] = (byte)wert;
        	if (location == 3)
        		cavekarte[1][x][y] = (byte)wert;
        	if (location == 4)
        		cavekarte[2][x][y] = (byte)wert;
        	if (location == 5)
        		dungeonkarte[0][x][y] = (byte)wert;
        	if (location == 6)
        		dungeonkarte[1][x][y] = (byte)wert;
        }
        
        public int readmap(int x, int y)
        {
        	// Reads from the current location's array; an unknown location reads as 0.
        	int wert = 0;
        	if (location == 0)
        		wert = landkarte[x][y];
        	if (location == 1)
        		wert = stadtkarte[x][y];
        	if (location == 2)
        		wert = cavekarte[0][x][y];
        	if (location == 3)
        		wert = cavekarte[1][x][y];
        	if (location == 4)
        		wert = cavekarte[2][x][y];
        	if (location == 5)
        		wert = dungeonkarte[0][x][y];
        	if (location == 6)
        		wert = dungeonkarte[1][x][y];
        	return wert;
        }

        public void createcitymap(int makeitem1, int makeitem2, int nebenquest, int hauptquest)
        {
        	// The 30x30 city is a 3x3 grid of 10x10 blocks. checkkarte marks two open yards (1)
        	// and, when a treasure key exists, the treasure house block (2); every other block
        	// gets houses. objectzaehler restarts at 0 for the city's own objects.
        	objectzaehler = 0;
        	int x;
        	int y;
        	for (x=0;x<10;x++)
        		for (y=0;y<10;y++)
        			checkkarte[x][y] = 0;
         	
        	int e;
        	for (e=0;e<2;e++)
            {
            // Retries until it draws a block that is not yet taken.
            x = zufall(3);
            y = zufall(3);
            while (checkkarte[x][y] != 0)
            {
            x = zufall(3);
            y = zufall(3);
            } 
            checkkarte[x][y] = 1;
            }
            
            if(city_has_treasure > 0)
            {
            	x = zufall(3);
                y = zufall(3);
                while (checkkarte[x][y] != 0)
                {
                x = zufall(3);
                y = zufall(3);
                } 
                checkkarte[x][y] = 2;
                }
        	
        	// Walls go on rows 0 and 27 and columns 0 and 29, with floor inside and two rows of
        	// tiles 2 outside. The opening at x 14..16 is where the hero enters, at (15,28).
        	for (x=0;x<30;x++)
        	{
        		writemap(x,0,0);
        		writemap(x,27,0);
        	}
        	for (y=1;y<27;y++)
        	{
        		writemap(0,y,0);
        		for (x=1;x<29;x++)
        			writemap(x,y,4);
        		writemap(29,y,0);
        	}
        	for (y=28;y<30;y++)
        		for (x=0;x<30;x++)
        			writemap(x,y,2);
        	for (y=27;y<30;y++)
        	{
    			writemap(14,y,4);
    			writemap(15,y,4);
    			writemap(16,y,4);
        	}
        	for (y=0;y<3;y++)
        		for (x=0;x<3;x++)
        		{
        			// Per block: a yard gets buildoutside, the treasure block gets a house with
        			// the locked treasure room, and other blocks get one house or two rooms
        			// (hausbauen2 0 or 1).
        			int hausbauen2 = 0;
        			int hausbauen1 = 0;
        			if (checkkarte[x][y] == 0)
        			{
                		hausbauen1 = 1;                		
                		hausbauen2 = zufall(2);
        			}
        			if (checkkarte[x][y] == 1)
        				hausbauen1 = 0;
        			if (checkkarte[x][y] == 2)
        			{
        				hausbauen1 = 1;                		
                		hausbauen2 = 2;
        			}
        			createstandardcityfield(x,y, hausbauen1,hausbauen2);
        		}
        	
        	// Fixed roles go to the first townspeople with subtype 1, in slot order: healer 10,
        	// potions 11, armor 12, weapons 13 starting at weapon+1 (at most 22), then trainers 18
        	// and 19. Each assignment changes the subtype, so the next scan passes over it.
        	x = 0;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 10;
        	kartenobject[x][4] = zufall(5);
        	x++;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 11;
        	kartenobject[x][4] = zufall(5);
        	x++;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 12;
        	kartenobject[x][4] = zufall(5);
        	x++;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 13;
        	kartenobject[x][4] = weapon+1;
        	if (kartenobject[x][4]>22) kartenobject[x][4]=22;
        	x++;
        	if (kartenobject[x][4]>22) kartenobject[x][4]=22;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 18;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 19;
        	
        	// One more trainer is added: either for the weapon's class (13+class), or, with even
        	// odds, for the next class (class 4 keeps trainer 17) together with a smith (29) on
        	// the first yard person, charging (startlevel+1)*200.
        	int i = weapons[weapon][4];
        	e = zufall(2);
        	y = 0;
        	if (e == 0)
        	{
        		while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        		{
        			x++;
        		}
        		kartenobject[x][3] = 13+i;
        	}
        	else
        	{
        		while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        		{
        			x++;
        		}
        		if (i == 4)
        			i = 3;
        		kartenobject[x][3] = 13+i+1;
        		while (kartenobject[y][3] != 2 || kartenobject[y][2] != 40)
        		{
        			y++;
        		}
        		kartenobject[y][3] = 29;
        		kartenobject[y][4] = (startlevel+1)*200;
        	}
        	
        	// Yard people (subtype 2) take the special roles in order: key givers for the cave key
        	// and the dungeon key, the side-quest giver asking for item nebenquest+6, and the
        	// main-quest giver 34+hauptquest. x is not reset, so each scan continues from the last
        	// assignment.
        	x = 0;
        	if (makeitem1 > 0)
        	{
            	while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
            	{
            		x++;
            	}
            	kartenobject[x][3] = 26;
            	kartenobject[x][4] = makeitem1;
        	}
        	if (makeitem2 > 0)
        	{
        		while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
            	{
            		x++;
            	}
            	kartenobject[x][3] = 26;
            	kartenobject[x][4] = makeitem2;
            }
        	if (nebenquest > 0)
        	{
           	 
        		while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
                {
        			x++;
                }
        		kartenobject[x][3] = 30;
        		kartenobject[x][4] = nebenquest+6;
        	}
        	if (hauptquest > 0)
        	{
           	 
        		while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
                {
        			x++;
                }
        		kartenobject[x][3] = 34+hauptquest;
        		kartenobject[x][4] = 0;
        	}
        	
        	// All remaining townspeople get random roles. Subtype 1 becomes a weapon dealer (3 in
        	// 9), an armor dealer or a trainer for 14..17 or 20; subtype 2 becomes one of the
        	// offers 27, 28 or 29, with its price set here.
        	for (x=0;x < objectzaehler; x++)
        	{
	        	if (kartenobject[x][3] == 1 && kartenobject[x][2] == 40)
	           	 {
	           	i = zufall(9);
	               	if (i == 0 || i== 1 || i==2)
	               	{
	               		kartenobject[x][3] = 13;
	           		 	kartenobject[x][4] = weapon+zufall(5);
	           		 	if (kartenobject[x][4]>22) kartenobject[x][4]=22;
	               	}
	               	if (i == 3)
	               	{
	               		kartenobject[x][3] = 12;
	           		 	kartenobject[x][4] = zufall(5);
	               	}
	               	if (i == 4)
	               	{
	               		kartenobject[x][3] = 14;
	               	}
	               	if (i == 5)
	               	{
	               		kartenobject[x][3] = 15;
	               	}
	               	if (i == 6)
	               	{
	               		kartenobject[x][3] = 16;
	               	}
	               	if (i == 7)
	               	{
	               		kartenobject[x][3] = 17;
	               	}
	               	if (i == 8)
	               	{
	               		kartenobject[x][3] = 20;
	               	}
	           	 }
	           	 if (kartenobject[x][3] == 2 && kartenobject[x][2] == 40)
	           	 {
	           		kartenobject[x][3] = 25;
	               	i = zufall(3);
	               	if (i == 0) 
	               	{
	               		kartenobject[x][3] = 27;
	               	 	kartenobject[x][4] = startlevel+2+zufall(4);
	               	}
	               	if (i == 1) 
	               	{
	               		kartenobject[x][3] = 28;
	               	 	kartenobject[x][4] = zufall(3);
	               	}
	               	if (i == 2) 
	               	{
	               		kartenobject[x][3] = 29;
	           		 	kartenobject[x][4] = (startlevel+1)*(100*(zufall(3)+1));
	               	}
	            	
	           	 }
        	}
        	
        	return;
        }
       
        public void createstandardcityfield(int x, int y, int house1, int house2)
        {
        	// Usable area inside a block is x 1..9 and y 0..8. It is narrowed at the city edges
        	// (the top row starts at y 2, the bottom row ends at y 5, the left column starts at x
        	// 2, the right column ends at x 7) so houses keep clear of the walls and the gate
        	// path.
        	int ymax = 8;
        	int ymin = 0;
        	int xmax = 9;
        	int xmin = 1;
        	if (y==2)
        		ymax = 5;
        	
        	if (y==0)
        		ymin = 2;
        	
        	if (x==0)
        		xmin = 2;
        	
        	if (x==2)
        		xmax = 7;
        
        	
        	int xstart;
        	int xsize;
        	int ystart;
        	int ysize;
        	if (house1 == 1)
        	{
            	if (house2 == 0)
            	{
	        		// Single house: left edge xmin..4 and width 4..7, clipped to xmax; in
	        		// bottom-row blocks the house starts at ymin.
	        		xstart = xmin+zufall(5-xmin);
	        		xsize = zufall(4)+4;
	        		if (xstart+xsize>xmax)
	        		xsize = xmax-xstart;
	        		ystart = ymin+zufall(5-ymin);
	      			if (ymax == 5)
	       		    ystart = ymin;
	        		ysize = zufall(4)+4;
	        		if (ystart+ysize>ymax)
	        		ysize = ymax-ystart;
	        		buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10, house2);
            	}
	        	
	        	// Two rooms, either side by side or stacked (no stacking in the bottom row). The
	        	// second room gets house2, so a treasure room is built beside an ordinary one.
	        	if (house2 > 0)
	        	{
	        		int e = zufall(2);
	        		if (e == 0||ymax==5)
	        		{
	        			xstart = xmin;
	        			ystart = ymin+zufall(5-ymin);
	        			if (ymax == 5)
	        				ystart = ymin;
	        			xsize = 2+zufall(2);
	        			if (xmax == 7)
	        				xsize = 2;
	        			ysize = 4+zufall(5);
	        			if (ystart+ysize>ymax)
	        	            ysize = ymax-ystart;
	         		buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10,0);
	        			xstart = xstart+xsize+2;
	        			xsize = xmax-xstart;
	        			ystart = ymin+zufall(5-ymin);
	        			if (ymax == 5)
	        				ystart = ymin;
	        			ysize = 4+zufall(5);
	        			if (ystart+ysize>ymax)
	        	            ysize = ymax-ystart;
	        			buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10,house2);
	        		}
	        		if (e == 1&&ymax != 5)
	        		{
	        			ystart = ymin;
	        			xstart = xmin+zufall(5-xmin);
	        			ysize = 2+zufall(2);
	        			if (ymin == 2)
	        				ysize = 2;
	        			xsize = 4+zufall(5);
	        			if (xstart+xsize>xmax)
	        	            xsize = xmax-xstart;
	        			buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10,0);
	        			ystart = ystart+ysize+2;
	        			ysize = ymax-ystart;
	        			xstart = xmin+zufall(5-xmin);
	        			xsize = 4+zufall(5);
	        			if (xstart+xsize>xmax)
	        	            xsize = xmax-xstart;
	        			buildhouse(xstart+x*10,ystart+y*10,xstart+x*10+xsize,ystart+ysize+y*10,house2);	        			
	        		}
	        	}
        	}
        	// A yard fills the usable area as open ground.
        	if (house1 == 0)
        	{
    			xstart = xmin;
    			xsize = xmax-xstart-1;
    			ystart = ymin;
    			ysize = ymax-ystart-1;
    			buildoutside(xstart+x*10,ystart+y*10,xstart+x*10+xsize,ystart+ysize+y*10);
        	}
    		return;        	
           }
        
        public void buildhouse(int x1, int y1, int x2, int y2, int spezial)
        {
        	// Border tiles become 0 and the inside 5. One border tile next to a corner becomes 5
        	// as the doorway, and its position is kept so the NPC placement below avoids its row
        	// and column.
        	int blockedx = 0;
        	int blockedy = 0;
        	int x ,y;
        	for (x=x1;x<=x2;x++)
        	{
        		for (y=y1;y<=y2;y++)
        		{
        			if (x==x1||x==x2||y==y1||y==y2)
        				writemap(x,y,0);
        			else writemap(x,y,5);
        		}
        	}
        	x = zufall(4);
        	if (x == 0)
        	{
        		writemap(x1,y1+1,5);
        		blockedx = x1;
        		blockedy = y1+1;
        	}
        	if (x == 1)
        	{
        		writemap(x1+1,y1,5);
        		blockedx = x1+1;
        		blockedy = y1;
        	}
        	if (x == 2)
        	{
        		writemap(x2,y2-1,5);
        		blockedx = x2;
        		blockedy = y2-1;
        	}
        	if (x == 3)
        	{
        		writemap(x2-1,y2,5);
        		blockedx = x2-1;
        		blockedy = y2;
        	}
        	// Treasure house: a locked door (55) on the doorway, opened by key city_has_treasure,
        	// and gold on every inside tile worth level*3*(0..2 + key number).
        	if (spezial == 2)
        	{
        		kartenobject[objectzaehler][2] = 55;
        		kartenobject[objectzaehler][0] = blockedx;
        		kartenobject[objectzaehler][1] = blockedy;
        		kartenobject[objectzaehler][4] = city_has_treasure;
        		objectzaehler++;
        		for (x=x1+1;x<x2;x++)
        			for (y=y1+1;y<y2;y++)
        			{
                		kartenobject[objectzaehler][2] = 30;              
                		kartenobject[objectzaehler][3] = 0; 
                		kartenobject[objectzaehler][4] = level*3*(zufall(3)+city_has_treasure); 
                		kartenobject[objectzaehler][0] = x; 
                		kartenobject[objectzaehler][1] = y;              
                		objectzaehler++; 
        			}
        	}
        	// Houses whose (width)*(height) is up to 17 get one townsperson, larger ones get two
        	// on different tiles; a 4x4 frame, for example, gives 16 and one person. Townspeople
        	// start with subtype 1.
        	if ((x2-x1)*(y2-y1)<=17&&spezial<2)
        	{
            	kartenobject[objectzaehler][2] = 40;
            	kartenobject[objectzaehler][3] = 1;
            	x = zufall(x2-x1-1)+x1+1;
            	kartenobject[objectzaehler][0] = x;
            	y = zufall(y2-y1-1)+y1+1;
            	kartenobject[objectzaehler][1] = y;
            	objectzaehler++;
        	}
        	if ((x2-x1)*(y2-y1)>17&&spezial<2)
        	{
            	kartenobject[objectzaehler][2] = 40;
            	kartenobject[objectzaehler][3] = 1;
            	x = zufall(x2-x1-1)+x1+1;
            	while (x==blockedx)
            		x = zufall(x2-x1-1)+x1+1;
            	kartenobject[objectzaehler][0] = x;
            	y = zufall(y2-y1-1)+y1+1;
            	while (y==blockedy)
            		y = zufall(y2-y1-1)+y1+1;
            	kartenobject[objectzaehler][1] = y;
            	objectzaehler++;
            	
            	x = zufall(x2-x1-1)+x1+1;
            	y = zufall(y2-y1-1)+y1+1;
            	
            	while ((kartenobject[objectzaehler-1][0] == x && kartenobject[objectzaehler-1][1] == y) || x==blockedx || y==blockedy)
            	{
                		x = zufall(x2-x1-1)+x1+1;
                    	y = zufall(y2-y1-1)+y1+1;
            	}
            	kartenobject[objectzaehler][0] = x;
            	kartenobject[objectzaehler][1] = y;
            	kartenobject[objectzaehler][2] = 40;
            	kartenobject[objectzaehler][3] = 1;
            	objectzaehler++;
        	}
        	return;
        }
        
        public void buildoutside(int x1, int y1, int x2, int y2)
        {
        	// Yard: tiles 5 with random 4s along the edges, plus three yard people (subtype 2) at
        	// random rows. Their columns start within x1..x1+2 and step 1 or 2 to the right.
        	int x ,y;
        	for (x=x1;x<=x2;x++)
        	{
        		for (y=y1;y<=y2;y++)
        		{
        			writemap(x,y,5);
        			if (x==x1||y==y1||x==x2|| y==y2)
        			{
            			int i = zufall(2);
                		if (i==1)
            			writemap(x,y,4);
        			}
        		}
        	}
        	x = zufall(3)+x1;
        	for (int e=1;e<=3;e++)
        	{
	        	y = zufall(y2-y1-1)+y1+1;
	        	kartenobject[objectzaehler][0] = x;
	        	kartenobject[objectzaehler][1] = y;
	        	kartenobject[objectzaehler][2] = 40;
	        	kartenobject[objectzaehler][3] = 2;
	        	objectzaehler++;	        	
	        	x = x+zufall(2)+1;
        	}
        }        
        

        
        public void createmap ( int levelmod ) {
            int x, i, e, y;
            
            // This local counter hides the field of the same name. createstandardfield numbers the
            // city gate and dungeon entrances through the field (slots 30..32, since the field
            // starts at 0), and the three increments below move the cave entrances past them to
            // slots 33..35.
            int objectzaehler = 0;
            
            //Erstelle Hilfskarte mit Todo-Flags
            for ( x = 0 ; x < 10; x++) {
                for ( y = 0 ; y < 10; y++) { 
                    checkkarte[x][y] = 0;
                }
            }       
            
            // Plan on a 5x5 grid of 10x10 blocks. The start cell (2,4), bottom middle, holds the
            // city gate (3). A random walk of up to 7 steps marks path cells (1) and ends at
            // dungeon 1 (4), a second walk extends the path, and a random path cell then becomes
            // dungeon 2 (5). The first walk draws only 0..2, so it never steps down.
            x = 2;
            y = 4;
            checkkarte[x][y] = 2;
            checkkarte[x][y] = 3;
            for ( e = 0; e < 7; e++) {
                i = zufall (3);
                if ( i == 0 && x > 0 && checkkarte[x - 1][y] == 0) {
                     x--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 1 && x < 4 && checkkarte[x + 1][y] == 0) {
                     x++;
                     checkkarte[x][y] = 1;
                }
                if ( i == 2 && y > 0 && checkkarte[x][y - 1] == 0) {
                     y--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 3 && y < 4 && checkkarte[x][y + 1] == 0) {
                     y++;
                     checkkarte[x][y] = 1;
                }
            }
            checkkarte[x][y] = 4;
            for ( e = 0; e < 7; e++) {
                i = zufall (4);
                if ( i == 0 && x > 0 && checkkarte[x - 1][y] == 0) {
                     x--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 1 && x < 4 && checkkarte[x + 1][y] == 0) {
                     x++;
                     checkkarte[x][y] = 1;
                }
                if ( i == 2 && y > 0 && checkkarte[x][y - 1] == 0) {
                     y--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 3 && y < 4 && checkkarte[x][y + 1] == 0) {
                     y++;
                     checkkarte[x][y] = 1;
                }
            }
            
            // Picks a random path cell for dungeon 2 by retrying until one is hit.
            while ( checkkarte[x][y] != 1 ) {
                x = zufall(5);
                y = zufall(5);
            }
            checkkarte[x][y] = 5;

            //Erstellung Grundfelder
            for ( x = 0; x < 5; x++ ) {
                // Unplanned blocks get one of four lake and rock presets. Path blocks keep a
                // one-tile margin free, and the special blocks get neither lakes nor rocks.
                for ( y = 0; y < 5; y++ ) {
                    if ( checkkarte[x][y] == 0 ) {
                         e = zufall (5);
                         if ( e == 0 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/4, /*seemax*/10, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                         if ( e == 1 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/0, /*seemax*/2, /*felsmin*/ 3, /*felsmax*/8, /*extra*/0 );
                         if ( e == 2 | e == 3 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/6, /*seemax*/15, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                         if ( e == 4 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/1, /*seemax*/3, /*felsmin*/ 8, /*felsmax*/12, /*extra*/0 );
                    }
                    if ( checkkarte[x][y] == 1 ) {
                         e = zufall (4);
                         if ( e == 0 || e == 1 ) createstandardfield ( x, y, /*abstand*/1 , /*seemin*/4, /*seemax*/8, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                         if ( e == 2 ) createstandardfield ( x, y, /*abstand*/1 , /*seemin*/0, /*seemax*/3, /*felsmin*/ 3, /*felsmax*/7, /*extra*/0 );
                         if ( e == 3 ) createstandardfield ( x, y, /*abstand*/1 , /*seemin*/6, /*seemax*/12, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                    }
                    if ( checkkarte[x][y] > 1 ) {
                         createstandardfield ( x, y, /*abstand*/1 , /*seemin*/0, /*seemax*/0, /*felsmin*/ 0, /*felsmax*/0, /*extra*/0 );
                    }
                    
                }
            }

            //Karte ringsherum zumauern
            for ( x = 0; x <= 49; x++ ) {
                // Edge water: the outer ring is always tile 1, and the second ring is tile 1 at
                // about half of its places.
                writemap(x,0,1);
                if ( zufall(2) == 0 ) writemap(x,1,1);
                writemap(x,49,1);
                if ( zufall(2) == 0 ) writemap(x,48,1);
                writemap(0,x,1);
                if ( zufall(2) == 0 ) writemap(1,x,1);
                writemap(49,x,1);
                if ( zufall(2) == 0 ) writemap(48,x,1);
            }
            
            //Höhleneingänge anlegen
            objectzaehler++;
            // A cave entrance needs a tile 2 or 3 with the same on its right, above and below.
            // Cave 1 lies in the band y 35..46, cave 2 in y 4..33, and cave 3 anywhere from 3 to
            // 46. Adding 50 marks the tile as taken, so no later entrance or enemy lands there.
            objectzaehler++;
            objectzaehler++;
            x = zufall( 34 ) + 8;
            y = zufall( 12 ) + 35;
            while ( readmap (x,y) < 2 || readmap (x,y) > 3 || readmap (x+1,y) < 2 || readmap (x+1,y) > 3 || readmap (x,y-1) < 2 || readmap (x,y-1) > 3 || readmap (x,y+1) < 2 || readmap (x,y+1) > 3 ) {
                x = zufall( 34 ) + 8;
                y = zufall( 12 ) + 35;
            }
            kartenobject[30 + objectzaehler][0] = x; 
            kartenobject[30 + objectzaehler][1] = y; 
            kartenobject[30 + objectzaehler][2] = 52;
            kartenobject[30 + objectzaehler][3] = 0;
            // A locked entrance (51) stores the key number; subtype 0..2 tells keyPressed which
            // cave it leads to.
            if ( cave1_locked > 0 ) {
              kartenobject[30 + objectzaehler][2] = 51;
              kartenobject[30 + objectzaehler][4] = cave1_locked;
            }
            writemap(x,y,readmap(x,y) + 50);
            objectzaehler++;
            
            x = zufall( 44 ) + 3;
            y = zufall( 30 ) + 4;
            while ( readmap (x,y) < 2 || readmap (x,y) > 3 || readmap (x+1,y) < 2 || readmap (x+1,y) > 3 || readmap (x,y-1) < 2 || readmap (x,y-1) > 3 || readmap (x,y+1) < 2 || readmap (x,y+1) > 3 ) {
                x = zufall( 44 ) + 3;
                y = zufall( 30 ) + 4;
            }
            kartenobject[30 + objectzaehler][0] = x; 
            kartenobject[30 + objectzaehler][1] = y; 
            kartenobject[30 + objectzaehler][2] = 52;
            kartenobject[30 + objectzaehler][3] = 1;
            if ( cave2_locked > 0 ) {
              kartenobject[30 + objectzaehler][2] = 51;
              kartenobject[30 + objectzaehler][4] = cave2_locked;
            }
            objectzaehler++;
            writemap(x,y,readmap(x,y) + 50);

            if ( anzahl_caves == 3 )
            {
                x = zufall( 44 ) + 3;
                y = zufall( 44 ) + 3;
                while ( readmap (x,y) < 2 || readmap (x,y) > 3 || readmap (x+1,y) < 2 || readmap (x+1,y) > 3 || readmap (x,y-1) < 2 || readmap (x,y-1) > 3 || readmap (x,y+1) < 2 || readmap (x,y+1) > 3 ) {
                    x = zufall( 44 ) + 3;
                    y = zufall( 44 ) + 3;
                }
                kartenobject[30 + objectzaehler][0] = x; 
                kartenobject[30 + objectzaehler][1] = y; 
                kartenobject[30 + objectzaehler][2] = 52;
                kartenobject[30 + objectzaehler][3] = 2;
                if ( cave3_locked > 0 ) {
                kartenobject[30 + objectzaehler][2] = 51;
                kartenobject[30 + objectzaehler][4] = cave3_locked;
                }
                objectzaehler++;
                writemap(x,y,readmap(x,y) + 50);
            }
            
            //Erstelle 30 enemys
            for ( e = 0; e <= 29; e++) {
                // 30 enemies in slots 0..29, on tiles 2..9. The type is levelmod or levelmod+1, or
                // in one case of three 1..levelmod. The level is 1..2, plus one for y below 30 and
                // one more for y below 15, so 1..4. Hit points are base*(level+2)/3; type 2 (base
                // 13) at level 4 has 26. [5] stays 0, so these enemies never move.
                x = zufall( 46 );
                y = zufall( 46 );
                x++;
                y++;
                while ( readmap(x,y) > 9 || readmap(x,y) < 2 ) {
                  x = zufall( 46 );
                  y = zufall( 46 );
                }
                kartenobject[e][2] = zufall(2) + levelmod; //Art
                if ( zufall(3) == 0 ) kartenobject[e][2] = zufall(levelmod) + 1; //Art
                kartenobject[e][3] = zufall (2); //Stufe
                kartenobject[e][3]++; //Stufe
                if ( y < 15 ) kartenobject[e][3]++; //Stufe
                if ( y < 30 ) kartenobject[e][3]++; //Stufe
                kartenobject[e][4] = enemy[kartenobject[e][2]][0] * (kartenobject[e][3] + 2) / 3;//Lebensenergie
                kartenobject[e][0] = x; //Location
                kartenobject[e][1] = y; //Location
                writemap(x,y,readmap(x,y) + 50);
            }

            // Removes the +50 markers once every placement is done.
            for (x = 0; x < 50; x++) {
                for (y = 0; y < 50; y++) {
                  if ( readmap(x,y) >= 50  ) writemap(x,y,readmap(x,y) - 50);
                }
            }
        }


        public void createstandardfield (int xgo, int ygo, int abstand, int seemin, int seemax, int felsmin, int felsmax,  int extra ) {
            
            int x, y, e;
            // Fills a 10x10 block with random tiles 2 and 3, then adds seemin..seemax-1 lakes
            // (8-tile blobs of tile 1) and felsmin..felsmax-1 crosses of tile 0 (5 tiles each).
            // Edge margins of 2 keep these features clear of the edge water, and abstand adds a
            // further margin on path blocks.
            int y2 = ygo;
            int x2 = xgo;
            xgo *= 10;
            ygo *= 10;
            int anzahl;
            int randlinks = 0;
            int randrechts = 0;
            int randoben = 0;
            int randunten = 0;
            if ( xgo == 0 ) randlinks = 2;
            if ( x2 == 4 ) randrechts = 2;
            if ( ygo == 0 ) randoben = 2;
            if ( y2 == 4 ) randunten = 2;
           
            // 10 x 10 Standard-Landfeld
            
            for ( x = 0; x < 10; x++ ) {
                for ( y = 0; y < 10; y++ ) {
                    e = zufall (2);
                    writemap(x + xgo, y + ygo, e + 2);
                }
            }
            
            anzahl = zufall ( seemax - seemin );
            anzahl += seemin;
            if ( anzahl > 0 ) {
                for ( e = 0; e < anzahl; e++ ) {
                    x = zufall ( 6 - randlinks - abstand*2 - randrechts);
                    x += abstand + randlinks;
                    y = zufall ( 7 - randoben - abstand*2 - randunten);
                    y += abstand + randoben;
                    writemap(x + xgo + 1, y + ygo, 1 );
                    writemap(x + xgo + 2, y + ygo, 1 );
                    writemap(x + xgo, y + ygo + 1, 1 );
                    writemap(x + xgo + 1, y + ygo + 1, 1 );
                    writemap(x + xgo + 2, y + ygo + 1, 1 );
                    writemap(x + xgo + 3, y + ygo + 1, 1 );
                    writemap(x + xgo + 1, y + ygo + 2, 1 );
                    writemap(x + xgo + 2, y + ygo + 2, 1 );
                }    
            }
    
            anzahl = zufall ( felsmax - felsmin );
            anzahl += felsmin;
            if ( anzahl > 0 ) {
                for ( e = 0; e < anzahl; e++ ) {
                    x = zufall ( 7 - randlinks - abstand*2 - randrechts);
                    x += abstand + randlinks;
                    y = zufall ( 7 - randoben - abstand*2 - randunten);
                    y += abstand + randoben;
                    writemap(x + xgo + 1, y + ygo, 0 );
                    writemap(x + xgo, y + ygo + 1, 0 );
                    writemap(x + xgo + 1, y + ygo + 1, 0 );
                    writemap(x + xgo + 2, y + ygo + 1, 0 );
                    writemap(x + xgo + 1, y + ygo + 2, 0 );
                }    
            }
            
            //Platz für Schalter reservieren
            if ( checkkarte[x2][y2] == 3 ) {
              // Gate block: a tile 11 on each side of the gate object 50, which keyPressed uses to
              // enter the city. The gate tile gets +50, so createmap places nothing on it and
              // strips the marker later.
              x = zufall(4) + 2;
              y = zufall(4) + 2;
              writemap(x + xgo, y + ygo, 11 );
              kartenobject[30 + objectzaehler][0] = x + xgo + 1;
              kartenobject[30 + objectzaehler][1] = y + ygo;
              kartenobject[30 + objectzaehler][2] = 50;
              objectzaehler++;
              writemap(x + xgo + 1, y + ygo, readmap(x + xgo + 1, y + ygo) + 50 );
              writemap(x + xgo + 2, y + ygo, 11 );
            }
            
            //Plätze für Eingänge reservieren
            if ( checkkarte[x2][y2] == 4 || checkkarte[x2][y2] == 5 ) {
              // Dungeon blocks work the same way, with tiles 12 and entrance 54 (53 plus its key
              // number when locked); the subtype is 0 or 1, from checkkarte 4 or 5.
              x = zufall(5 - randlinks - randrechts) + 1 + randlinks;
              y = zufall(5 - randoben - randunten) + 1 + randoben;
              writemap(x + xgo, y + ygo, 12 );
              kartenobject[30 + objectzaehler][0] = x + xgo + 1;
              kartenobject[30 + objectzaehler][1] = y + ygo;
              kartenobject[30 + objectzaehler][2] = 54;
              kartenobject[30 + objectzaehler][3] = checkkarte[x2][y2] - 4;
              if ( checkkarte[x2][y2] == 4 && dungeon1_locked > 0 ) {
                kartenobject[30 + objectzaehler][2] = 53;
                kartenobject[30 + objectzaehler][4] = dungeon1_locked;
              }
              if ( checkkarte[x2][y2] == 5 && dungeon2_locked > 0 ) {
                kartenobject[30 + objectzaehler][2] = 53;
                kartenobject[30 + objectzaehler][4] = dungeon2_locked;
              }
              objectzaehler++;
              writemap(x + xgo + 1, y + ygo, readmap(x + xgo + 1, y + ygo) + 50 );
              writemap(x + xgo + 2, y + ygo, 12 );
            }
            
        }
        
        //Kartenobjekte: 0 = xpos 1 = ypos 2=art 3=st 4=hp 5=aggro
        void createcave( int cavediff, int makeitem1, int makeitem2  ){
              
            
            // Cave objects are numbered from slot 1, where the first enemy goes, so this counter
            // starts there before anything is placed.
            objectzaehler = 1;
            
            // Clears the map to tile 0, carves floor (4) with blobs and corridors, then places
            // objects from slot 1. Each placed object turns its tile into 14 so later placements
            // skip it, and the final loop turns it back into 4.
            int x, y, i, e;
            
            //Karte löschen
            for ( x = 0; x < 20; x++) {
                for ( y = 0; y < 20; y++) {
                    writemap(x,y,0);
                }
            }    
            //Karte erstellen
            drawcave ( 10, 17);
            // Three blobs at the bottom form the entrance chamber.
            drawcave ( 8, 15);
            drawcave ( 12, 15);
            
            //Eingang unten zeichnen
            y = 17;
            // Corridor from the entrance; art 4 makes it climb faster.
            x = zufall (10) + 5;
            createstollen ( x, y, 4 );

            //Trage die Räume ein        
            for ( e = 1; e <= 4; e++ ) {
                // Four more corridors start along the bottom row at x 4, 8, 12 and 16, each with a
                // random art.
                y = 18;
                x = e * 4;
                i = zufall (4);
                createstollen ( x, y, i );
            }
            
            //Breite Hauptstraße
            y = zufall (10) + 5;
            // A horizontal street across x 5..15 at a random row from 5 to 14.
            for ( e = 5; e <= 15; e++) {
                writemap( e, y, 4);
            }
            
            //Lege Enemys an ARRAY ANFANG!
            i = zufall (9);
            // 12..20 enemies of type cavediff, level 1..2, aggro 0..2.
            for ( e = 1; e <= 12 + i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 15 ) + 4;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 15 ) + 4;
                }
                kartenobject[e][0] = x;
                kartenobject[e][1] = y;
                kartenobject[e][2] = cavediff;
                kartenobject[e][3] = 1 + zufall (2); //Stufe
                kartenobject[e][4] = enemy[kartenobject[e][2]][0] * (kartenobject[e][3] + 2) / 3;//Lebensenergie
                kartenobject[e][5] = zufall(3); //aggro
                objectzaehler++;
                writemap (x,y,14);
            }
            // 1..2 stronger enemies (level 3..4, aggro 2) in the top rows, y 1..5.
            i = zufall (2) + 1;
            for ( e = 1; e <= i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 5 ) + 1;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 5 ) + 1;
                }
                kartenobject[objectzaehler][0] = x;
                kartenobject[objectzaehler][1] = y;
                kartenobject[objectzaehler][2] = cavediff;
                kartenobject[objectzaehler][3] = 3 + zufall (2); //Stufe 3 bis 4
                kartenobject[objectzaehler][4] = enemy[kartenobject[objectzaehler][2]][0] * (kartenobject[objectzaehler][3] + 2) / 3;//Lebensenergie
                kartenobject[objectzaehler][5] = 2; //aggro
                objectzaehler++;
                writemap (x,y,14);
            }
            // 2..4 gold piles, each worth (2..4)*cavediff*5.
            i = zufall ( 3 ) + 2;
            for ( e = 1; e <= i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 14 ) + 5;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 14 ) + 5;
                }
                kartenobject[objectzaehler][0] = x;
                kartenobject[objectzaehler][1] = y;
                kartenobject[objectzaehler][2] = 30;
                kartenobject[objectzaehler][3] = 0; 
                kartenobject[objectzaehler][4] = (zufall (3) + 2) * cavediff * 5;//gold
                objectzaehler++;
                writemap (x,y,14);
            }            
            // 2..3 piles in the top rows worth (1..2)*cavediff*10; the first and second may carry
            // the items passed in instead (kind 2).
            i = zufall ( 2 ) + 2;
            for ( e = 1; e <= i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 3 ) + 1;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 4 ) + 1;
                }
                kartenobject[objectzaehler][0] = x;
                kartenobject[objectzaehler][1] = y;
                kartenobject[objectzaehler][2] = 30;
                kartenobject[objectzaehler][3] = 0; 
                kartenobject[objectzaehler][4] = (zufall (2) + 1) * cavediff * 10;//gold
                if ( e == 1 && makeitem1 > 0 ) {
                  kartenobject[objectzaehler][2] = 30;
                  kartenobject[objectzaehler][3] = 2; //item
                  kartenobject[objectzaehler][4] = makeitem1; //item
                }
                if ( e == 2 && makeitem2 > 0 ) {
                  kartenobject[objectzaehler][2] = 30;
                  kartenobject[objectzaehler][3] = 2; //item
                  kartenobject[objectzaehler][4] = makeitem2; //item
                }
                objectzaehler++;
                writemap (x,y,14);
            }
            
            // Removes the +10 markers.
            for (x = 1; x < 19; x++) {
                for (y = 1; y < 19; y++) {
                  i = readmap(x,y);
                  if ( i > 10 ) writemap(x,y,i-10);
                }
            }
        }        
        

  // Baut Höhlen- und Dungeonkarten und verteilt die Objekte darauf

    void createstollen (int x, int y, int art) {

      int e;
      int i;

      for (e=0; e<=8; e++) {
        // zu welcher Richtung ?
        i = zufall(4);
        // A random walk of nine steps, each carving a drawcave blob. Every step also moves one row
        // up, so corridors climb; the fourth direction depends on art, and art 4 climbs one extra
        // row unless the step already went up. Clamping to 1..15 keeps each 4x3 blob inside the
        // 20x20 map.
        if (i==0) {
          // rechts
          x = x + zufall(2)+1;
        }
        if (i==1) {
          // links
          x = x - (zufall(2)+1);
        }
        if (i==2) {
          // oben
          y = y - (zufall(2)+1);
        }
        y=y-1;
        if (i==3 && art==0) {
          // unten
          x = x + zufall(2)+1;
        }
        if (i==3 && art==1) {
          // unten
          x = x - (zufall(2)+1);
        }
        if (i==3 && art==2) {
          // unten
          y = y + zufall(2)+2;
        }
        if (art==4 && i!=2) { // kann man nur oben kommen
          y=y-1;
        }
        // Kartenränder prüfen
        if (x<1) {
          x=1;
        }
        if (x>15) {
          x=15;
        }
        if (y<1) {
          y=1;
        }
        if (y>15) {
          y=15;
        }
        drawcave(x, y);
      }
      // Ende Flur
    }

    void drawcave (int x, int y) {

      // A 4x3 plus-shaped blob of floor (4) spanning x..x+3 and y..y+2; its corners are left as
      // they were.
      writemap(x+1, y, 4);
      writemap(x+2, y, 4);
      writemap(x, y+1, 4);
      writemap(x+1, y+1, 4);
      writemap(x+2, y+1, 4);
      writemap(x+3, y+1, 4);
      writemap(x+1, y+2, 4);
      writemap(x+2, y+2, 4);

    }

    int createdungeon (int mingegner, int maxgegner, int endgegner, int makeitem1, int makeitem2, int placepeople) {
      int x, y, e, i, a;

      // The 30x30 dungeon is a 6x6 grid of 5x5 cells. checkkarte holds one decimal digit per open
      // side of a cell (1 toward x+1, 10 toward x-1, 100 toward y-1, 1000 toward y+1), which
      // drawdungeon decodes. Objects are numbered from slot 0.
      objectzaehler = 0;
      int endgegnerx=0;
      int endgegnery=0;
      int foundfield=0;
      int lastmove=99;
      int cancelattemp=0;
      int anzahl_gegner=0;

      // Dungeon feldweise zufällig zusammenbauen
      // Alle Felder auf leer setzen
      for (x=0; x<30; x++) {
        for (y=0; y<30; y++) {
          writemap(x, y, 0);
        }
      }

      // Checkfelder auf Leer setzen
      for (x=0; x<10; x++) {
        for (y=0; y<10; y++) {
          checkkarte[x][y]=0;
        }
      }

      // Hauptstraße *******

      // Platz für Endgegner am Rand reservieren einzug nach oben oder links?
      i=zufall(6);
      // The boss cell is on the right column (x 5) or the top row (y 0).
      e=zufall(2);
      if (e==0) {
        endgegnerx = 5;
        endgegnery = i;
      }
      if (e==1) {
        endgegnerx = i;
        endgegnery = 0;
      }

      // Weg von der Endstelle zum Eingang
      int xcount=endgegnerx;
      int ycount=endgegnery;
      // The main path runs from the boss cell to (0,5) at the bottom-left, stepping only left or
      // down, and the loop ends only when it reaches that entrance cell.
      while (xcount!=0 || ycount!=5) {
        i = zufall(2);
        if (i==0 && xcount>0) {
          checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 10;
          checkkarte[xcount - 1][ycount] = 1;
          xcount--;
        }
        if (i==1 && ycount<5) {
          checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 1000;
          checkkarte[xcount][ycount + 1] = 100;
          ycount++;
        }
      }

      // Teilaste erstellen
      for (e=1; e<=8; e++) {
        // Eight side branches. Each starts from a cell already in the layout (up to 20 tries),
        // leaves through a closed side, then wanders without turning straight back until it steps
        // into a cell that already had openings, so the branch joins the network.
        x=zufall(6);
        y=zufall(6);
        cancelattemp=20;
        while (checkkarte[x][y]==0 && cancelattemp>0) {
          x=zufall(6);
          y=zufall(6);
          cancelattemp--;
        }
        // In eine freie Richtung mit bereits erstelltem Flur beginnen

        foundfield=0;
        lastmove=99;
        i=99;
        // When several sides are closed, the last test wins, so y-1 is preferred, then y+1, x-1
        // and x+1. A value of 99 means no side is free, and the branch is skipped.
        if (x<5 && checkkarte[x + 1][y]==0) {
          i = 1;
        } // eins nach rechts ist frei
        if (x>0 && checkkarte[x - 1][y]==0) {
          i = 0;
        } // eins nacha links ist frei
        if (y<5 && checkkarte[x][y + 1]==0) {
          i = 2;
        } // eins nach oben ist frei
        if (y>0 && checkkarte[x][y - 1]==0) {
          i = 3;
        } // eins nach unten ist frei
        if (i==99) {
          cancelattemp=0;
        }

        while (foundfield==0 && cancelattemp>0) {
          // nach links ?
          if (i==0 && x>0 && lastmove!=1) {
            checkkarte[x][y] = checkkarte[x][y] + 10;
            foundfield = checkkarte[x - 1][y];
            checkkarte[x - 1][y] = checkkarte[x - 1][y] + 1;
            x--;
            lastmove = 10;
          }
          // nach rechts ?
          if (i==1 && x<5 && lastmove!=10) {
            checkkarte[x][y] = checkkarte[x][y] + 1;
            foundfield = checkkarte[x + 1][y];
            checkkarte[x + 1][y] = checkkarte[x + 1][y] + 10;
            x++;
            lastmove = 1;
          }
          // nach oben ?
          if (i==2 && y<5 && lastmove!=100) {
            checkkarte[x][y] = checkkarte[x][y] + 1000;
            foundfield = checkkarte[x][y + 1];
            checkkarte[x][y + 1] = checkkarte[x][y + 1] + 100;
            y++;
            lastmove = 1000;
          }
          // nach unten ?
          if (i==3 && y>0 && lastmove!=1000) {
            checkkarte[x][y] = checkkarte[x][y] + 100;
            foundfield = checkkarte[x][y - 1];
            checkkarte[x][y - 1] = checkkarte[x][y - 1] + 1000;
            y--;
            lastmove = 100;
          }

          i=zufall(4);
        }

      }
      // Ende Teilaste

      // Dungeon auf Landkarte aktualisieren
      for (y=0; y<6; y++) {
        // Draws each cell's openings into tiles.
        for (x=0; x<6; x++) {
          drawdungeon(x*5, y*5, checkkarte[x][y]);
        }
      }
      // The bottom-left 5x5 becomes random tiles 2 and 3, the area where the hero enters at
      // (2,28).
      for (x=0; x<5; x++) {
        for (y=25; y<30; y++) {
          writemap(x, y, zufall(2)+2);
        }
      }

      // Gegner auf dem Weg zufällig verteilen
      i=zufall(6);
      // 23..28 regular enemies, minus placepeople, on floor tiles (5): type mingegner..maxgegner,
      // level 1..2, aggro 0..2.
      for (e=0; e<=22+i-placepeople; e++) {

        x=zufall(28)+1;
        y=zufall(28)+1;
        while (readmap(x, y)!=5) {
          x=zufall(28)+1;
          y=zufall(28)+1;
        }

        // Gegner ins Kartenobjekt schreiben
        kartenobject[e][0]=x;
        kartenobject[e][1]=y;

        // Auswahl der Gegenerrasse abhängig von den möglichen Gegnern
        a=mingegner+zufall(maxgegner-mingegner+1);
        kartenobject[e][2]=a;
        kartenobject[e][3]=1+zufall(2);		// Klicks bis zum Verschwinden
        kartenobject[e][4]=enemy[kartenobject[e][2]][0]*(kartenobject[e][3]+2)/3;

        kartenobject[e][5]=zufall(3); // auf welcher Seite
        objectzaehler++;
        writemap(x, y, 15);
      }

      // Generäle im Level verteilen, Anzahl 1-2
      i=zufall(2)+1;
      // One or two generals of type endgegner in the boss cell, level 4 alone or level 3 each as a
      // pair. The level drops by however much endgegner exceeds maxgegner; two generals of type 5
      // with maxgegner 4, for example, are level 2.
      for (e=1; e<=i; e++) {
        // general random auf seine Ecke legen
        x=zufall(5)+endgegnerx*5;
        y=zufall(5)+endgegnery*5;

        while (readmap(x, y)!=5) {
          x=zufall(5)+endgegnerx*5;
          y=zufall(5)+endgegnery*5;
        }

        kartenobject[objectzaehler][0]=x;
        kartenobject[objectzaehler][1]=y;
        kartenobject[objectzaehler][2]=endgegner;
        // Anzahl Soldaten des Unterführers
        kartenobject[objectzaehler][3]=3+(2-i);
        if (endgegner>maxgegner) {
          kartenobject[objectzaehler][3]=kartenobject[objectzaehler][3]-(endgegner-maxgegner);
        }
        kartenobject[objectzaehler][4]=enemy[kartenobject[objectzaehler][2]][0]
          *(kartenobject[objectzaehler][3]+2)/3;
        // Seite des Kommandeurs vorerst feste seite
        kartenobject[objectzaehler][5]=2;
        objectzaehler++;
        writemap(x, y, 15);
      }
      // The returned count covers enemies and generals, the leading slots that keyPressed counts
      // for the kill-all quests.
      anzahl_gegner=objectzaehler;

      // Personen behausung einbauen
      if (placepeople>1) {
        // With two or more people, each gets a dwelling (42) somewhere on the floor; a single
        // person is placed in the boss cell below instead.
        for (e=1; e<=placepeople; e++) {
          // Haus zufällig irgendwo im Level

          x=zufall(28)+1;
          y=zufall(28)+1;
          while (readmap(x, y)!=5) {
            x=zufall(28)+1;
            y=zufall(28)+1;
          }

          kartenobject[objectzaehler][0]=x;
          kartenobject[objectzaehler][1]=y;
          kartenobject[objectzaehler][2]=42; // Behausung
          kartenobject[objectzaehler][3]=1;
          kartenobject[objectzaehler][5]=0;  // Seite
          objectzaehler++;
          writemap(x, y, 15);
        }
      }

      // Schätze auf Level verteilen
      i=zufall(3)+3; // anzahl der schätze 3-5
      // 3..5 treasures, each worth (2..5)*mingegner*5.
      for (e=1; e<=i; e++) {
        x=zufall(28)+1;
        y=zufall(28)+1;

        while (readmap(x, y)!=5) {
          x=zufall(28)+1;
          y=zufall(28)+1;
        }

        kartenobject[objectzaehler][0]=x;
        kartenobject[objectzaehler][1]=y;
        kartenobject[objectzaehler][2]=30; // Schatz
        kartenobject[objectzaehler][3]=0;
        kartenobject[objectzaehler][4]=(zufall(4)+2)*mingegner*5;
        objectzaehler++;
        writemap(x, y, 15);
      }
      // Schätze in der Endhalle verteilen
      i=zufall(2)+2; // anzahl der schätze 2-3
      for (e=1; e<=i; e++) {
        // Schatz random auf seine Ecke legen
        x=zufall(5)+endgegnerx*5;
        // 2..3 treasures in the boss cell, each worth (1..3)*maxgegner*15. The first two may carry
        // the items passed in, and with placepeople 1 the first becomes the captive (41).
        y=zufall(5)+endgegnery*5;

        while (readmap(x, y)!=5) {
          x=zufall(5)+endgegnerx*5;
          y=zufall(5)+endgegnery*5;
        }

        kartenobject[objectzaehler][0]=x;
        kartenobject[objectzaehler][1]=y;
        kartenobject[objectzaehler][2]=30; // Schatz
        kartenobject[objectzaehler][3]=0;
        kartenobject[objectzaehler][4]=(zufall(3)+1)*maxgegner*15;
        if (e==1 && makeitem1>0) {
          kartenobject[objectzaehler][2]=30; // Schatz
          kartenobject[objectzaehler][3]=2;
          kartenobject[objectzaehler][4]=makeitem1;
        }
        if (e==2 && makeitem2>0) {
          kartenobject[objectzaehler][2]=30; // Schatz
          kartenobject[objectzaehler][3]=2;
          kartenobject[objectzaehler][4]=makeitem2;
        }
        if (e==1 && placepeople==1) {
          // Prinzessin !
          kartenobject[objectzaehler][2]=41;
          kartenobject[objectzaehler][3]=1;
          kartenobject[objectzaehler][5]=0;
        }
        objectzaehler++;
        writemap(x, y, 15);
      }

      // Feldwerte ändern nach level
      // alle Werte >10 auf normal
      for (x=1; x<29; x++) {
        // Removes the +10 markers.
        for (y=1; y<29; y++) {
          i=readmap(x, y);
          if (i>10) {
            writemap(x, y, i-10);
          }
        }
      } // Ende Altlevelfelder löschen

      return anzahl_gegner;

    }

    // Ein Feld Dungeon zeichnen
    void drawdungeon (int xoffset, int yoffset, int was) {
      // was is the cell's opening sum from createdungeon; each digit found sets one side open and
      // is subtracted.
      int wegunten=0;
      int wegoben=0;
      int wegrechts=0;
      int weglinks=0;
      int wege=0;
      int i;
      int x, y;

      if (was>0) {

        // Wege unten ?
        if (was>=1000) {
          wegunten=1;
          was=was-1000;
          wege++;
        }
        // Wege oben ?
        if (was>=100) {
          wegoben=1;
          was=was-100;
          wege++;
        }
        // Wege links ?
        if (was>=10) {
          weglinks=1;
          was=was-10;
          wege++;
        }
        // Wege rechts ?
        if (was>=1) {
          wegrechts=1;
          was--;
          wege++;
        }

        // was is set non-zero, so the fill for cells without openings below runs only for cells
        // that had none.
        was=9999;

        i=1;
        // A cell open on all four sides becomes a full 5x5 room; other cells get a 3x3 room with
        // 3-wide openings on their open sides.
        if (wege==4) {
          i=2;
        }
        if (i==1) {
          for (x=0; x<3; x++) {
            for (y=0; y<3; y++) {
              writemap(xoffset+x+1, yoffset+y+1, 5);
            }
          }
          // offenen Gänge
          if (wegunten==1) {
            writemap(xoffset+1,  yoffset+4, 5);
            writemap(xoffset+2,  yoffset+4, 5);
            writemap(xoffset+3,  yoffset+4, 5);
          }
          if (wegoben==1) {
            writemap(xoffset+1,  yoffset, 5);
            writemap(xoffset+2,  yoffset, 5);
            writemap(xoffset+3,  yoffset, 5);
          }
          if (weglinks==1) {
            writemap(xoffset,  yoffset+1, 5);
            writemap(xoffset,  yoffset+2, 5);
            writemap(xoffset,  yoffset+3, 5);
          }
          if (wegrechts==1) {
            writemap(xoffset+4,  yoffset+1, 5);
            writemap(xoffset+4,  yoffset+2, 5);
            writemap(xoffset+4,  yoffset+3, 5);
          }

        }

        if (i==2) {
          for (x=0; x<5; x++) {
            for (y=0; y<5; y++) {
              writemap(xoffset+x, yoffset+y, 5);
            }
          }
        }
      }

      // Wenn kein Weg durch das Feld führt
      if (was==0) {
        // Cells with no opening are filled here; the i == 0 case writes random tiles 2 and 3.
        i = zufall(1);
        for (x=0; x<5; x++) {
          for (y=0; y<5; y++) {
            if (i==0) {
              writemap(xoffset+x, yoffset+y, 2+zufall(2));
            }
            if (i==1) {
              writemap(xoffset+x, yoffset+y, 0);
            }
            if (i==2) {
              writemap(xoffset+x, yoffset+y, 1);
            }
          }
        }
      }

    } // draw dungeon zelle
    }
}
