package example.hello;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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

	private final BouncingText text;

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

	private Image hero_g;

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

		int ch = getHeight();
		int cw = getWidth();

		text = new BouncingText(string, textRGB, 1, 1, cw, ch);

		text.decodeKey(string);
		setCommandListener(this); // Обработчик команд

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

		text.mintemperatur = (zufall(10) - 5);
		text.maxtemperatur = text.mintemperatur
				+ zufall(10);

		text.niederschlag_chance = zufall(100);
		text.niederschlag_wechsel = zufall(150) + 10;
		text.temperatur_wechsel = zufall(400) + 300;

		text.anzahl_caves = 2 + zufall(2); // anzahl caves

		// hat stadt key? zufalls gesteuert
		text.city_has_cave_key = zufall(3);
		player_has_key = text.city_has_cave_key;

		// sperre cave1 + drop cave1
		if (player_has_key > 0)
		{
			text.cave1_locked = zufall(3);
		} else
		{
			text.cave1_locked = 0;
		}

		if (text.cave1_locked > 0)
		{
			player_has_key = 0;
		}

		if (player_has_key == 0)
		{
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
			text.city_has_treasure = 1;
			player_has_key = 0;
		}

		// ordne keys+ schlösser
		if (text.city_has_cave_key == 1)
		{
			keycounter += 1;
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
		// The treasure chest takes the number of the last key handed out, so it opens with
		// whatever key the cave chain ended on.
		if (text.city_has_treasure > 0)
		{
			text.city_has_treasure = keycounter;
		}

		text.city_has_dungeon_key = zufall(2);

		// Dungeon keys continue the same numbering after the cave keys. A city dungeon key opens
		// dungeon1, and a key dropped in dungeon1 opens dungeon2.
		if (text.city_has_dungeon_key == 1)
		{
			keycounter += 1;
			text.city_has_dungeon_key = keycounter;
			text.dungeon1_locked = keycounter;
		}
		text.dungeon1_has_key = zufall(2);

		if (text.dungeon1_has_key == 1)
		{
			keycounter += 1;
			text.dungeon1_has_key = keycounter;
			text.dungeon2_locked = keycounter;
		}

		// nebenquest wird hier gesetzt / items werden auf den quest gelegt
		if (zufall(2) == 1)
		{
			// The side quest goes into one existing cave, because zufall(anzahl_caves) + 1 yields
			// 1 to anzahl_caves. Item codes 7, 8 and 9 mark caves 1, 2 and 3.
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
		// Above start level 35, the main quest is always 6, whatever was rolled. The dungeon items
		// and extra persons rolled above are still kept.
		if (text.startlevel > 35)
		{
			hauptquest = 6;
		}

		// Welt wird generiert

		text.location = 0;
		// Difficulty grows with levelworld through integer halving. For levelworld 5, the world
		// map gets (5-1)/2+1 = 3, cave1 gets 3 and cave2 gets (5-0)/2+2 = 4.
		text.createmap((levelworld - 1) / 2 + 1);
		// Each location is generated with text.location set first, then copied out by copyobjects
		// before the next location overwrites it.
		text.copyobjects(0, 6);

		text.location = 1;
		text.createcitymap(text.city_has_cave_key,
				text.city_has_dungeon_key, nebenquest,
				hauptquest);
		text.copyobjects(1, 6);

		text.location = 2;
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
			text.createcave(
					(levelworld - 0) / 2
							+ 1 + zufall(3),
					text.cave3_has_key, place_item_in_cave3);
			text.copyobjects(4, 6);
		}

		int i = zufall(2);
		text.location = 5;
		if (i == 0)
		{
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

		text.copyobjects(6, 0);

		// The totals combine both dungeons. They are counted down during play toward the main
		// quest goal.
		text.enemys_left = text.enemys_dungeon1
				+ text.enemys_dungeon2;
		text.people_left = personen1 + personen2;

		// alle maps erstellt
		text.location = 0;

		// Startposition in der Welt
		text.x = 25;
		text.y = 47;

	}

	// Возвращает случайное число от 0 до zahl - 1
	private int zufall(int zahl)
	{
		int x = 0;
		x = random.nextInt();
		if (x < 0) { // Если отрицательное
			x *= -1; // делаем положительным
		}
		// The result lies in 0 to zahl - 1, so zahl must be positive. zufall(3) gives 0, 1 or 2.
		x = x % zahl; // Обрезаем все что больше, чем нужно
		return x;
	}

	// Добавляет поток для анимации
	void startAnimation()
	{
		// This image is loaded before the thread starts, unlike the tile images loaded on the
		// first tick.
		hero_g = createImage("/inseln.png");
		animationThread = new Thread(this); // Создание нового потока

		// Запуск потока
		animationThread.start();
	}

	// метод, загружающий картинки из ресурсов
	private static Image createImage(String filename)
	{
		Image image = null;
		try
		{
			// A missing resource leaves the image null instead of throwing, so the caller must
			// allow null images.
			image = Image.createImage(filename);
		} catch (IOException e)
		{
		}
		return (image);
	}

	// Останавливает поток анимации
	void stopAnimation()
	{
		animationThread = null;
	}

	// Основной цикл потока анимации
	public void run()
	{
		// Each pass is meant to take 100 ms; any time left over is spent in wait, so the frame
		// rate does not exceed ten steps per second.
		final int millis_per_tick = 100; // Длительность шага
		long startTime; // Время начала обработки шага
		long elapsedTime; // Истекшее время
		Thread currentThread = Thread.currentThread(); // Текущий поток

		try
		{
			// The loop stops once stopAnimation sets animationThread to null or a new thread
			// replaces it. The field is volatile, so this thread sees the change on its next pass.
			while (currentThread == animationThread)
			{
				startTime = System.currentTimeMillis(); // Время начала шага

				tick(); // Шаг анимации
				repaint(0, 0, getWidth(), getHeight()); // Обновление экрана
				serviceRepaints(); // Перерисовка изображения на экране

				// World generation and image loading run once, inside the animation thread rather
				// than the constructor. The first frame is therefore painted before any level or
				// tile image exists.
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
					// Setting start to 1 after all loads keeps this block from running again, even
					// if some images came back null.
					start = 1;
				}
				elapsedTime = System.currentTimeMillis() - startTime;

				// Ждем заданное время, если цикл был завершен раньше времени
				if (elapsedTime < millis_per_tick)
				{
					synchronized (this)
					{
						// wait is used instead of sleep so the pause can end early through notify
						// on this canvas. It needs the monitor, which is why it sits in a
						// synchronized block.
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

			stopAnimation();// Остановить игру

			// The store is written after exitRequested returns, so that call must not end the
			// process before the key is saved.
			midlet.exitRequested(); // Пользователь выбрал "Выход"
			// The key is copied byte by byte from its first 20 characters, so it must be at least
			// 20 characters long. Each char is cut down to its low 8 bits.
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
						bb[e] = (byte) str.charAt(e);
					}
					try
					{
						// The key is always kept in record 2.
						recordStore.setRecord(2, bb, 0, 20); // Записать
					} catch (RecordStoreException rse)
					{
						// In a fresh store, setRecord fails because record 2 does not exist yet.
						// Two adds create records 1 and 2, so the key ends up in record 2 on later
						// runs as well.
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
}
