package com.velvirel.ytools.memory;

/**
 * POJO без аллоцирования памяти динамически
 * Оптимизирует сохранность некоторого количества данных при заданном размере буфера
 * Не важно, сколько будет вставлено, главное не быть большим заданного значения
 */
public class IntArray {

    private final int maxElements;
    private int peek = 0;
    private boolean overflowed = false;
    private int[] array;

    /**
     * Создаёт массив на 100 значений
     */
    public IntArray() {
        maxElements = 100;
        array = new int[maxElements];
    }

    /**
     * Создаёт данное количество значений
     *
     * @param maxValuesCount Сколько значений может вмещать
     */
    public IntArray(int maxValuesCount) {
        this.maxElements = maxValuesCount;
        array = new int[maxElements];
    }

    public void clear() {
        // Cells are not zeroed, so get() past size() can still return old values.
        peek = 0;
        overflowed = false;
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    public boolean isEmpty() {
        return peek == 0;
    }

    public int getCapacity() {
        return maxElements;
    }

    public int size() {
        return peek;
    }

    /**
     * Изменяет размер - устанавливает <code>peek</code> равным <code>newSize + 1</code>,
     * при этом содержимое ячеек не обнуляется
     *
     * @param newSize Индекс последнего элемента
     */
    public void resize(int newSize) {
        // newSize is the last index, so resize(4) gives size 5. An index at or past capacity only
        // sets the overflow flag and keeps the size.
        if (newSize >= maxElements) {
            overflowed = true;
            return;
        }
        peek = newSize + 1;
    }

    /**
     * Добавляет значение в конец массива
     *
     * @param val Добавляемое значение
     */
    public void add(int val) {
        // When full, the value is dropped and the flag stays set until clear().
        if (peek < maxElements)
            array[peek++] = val;
        else
            overflowed = true;
    }

    /**
     * Удаляет и возвращает удалённое значение в конце набора
     *
     * @return Удалённое значение
     */
    public int popLast() {
        // An empty array returns 0, which cannot be told apart from a stored 0.
        if (peek <= 0)
            return 0;

        --peek;
        return array[peek];
    }

    /**
     * Является ли данное значение элементом массива
     *
     * @param val Проверяемое значение
     * @return Да или нет
     */
    public boolean contains(int val) {
        // Only the first size() cells are searched, not the whole buffer.
        for (int i = 0; i < peek; i++) {
            if (array[i] == val)
                return true;
        }
        return false;
    }

    /**
     * Добавляет значение, если его ещё нет
     *
     * @param val Проверяемое значение
     * @return Удалось или нет, например, если значение уже есть
     */
    public boolean addIfNotExist(int val) {
        if (!contains(val)) {
            add(val);
            return true;
        } else
            return false;
    }

    /**
     * Возвращает значение в позиции.
     * Не учитывает размер <code>peek</code>.
     *
     * @param pos Позиция числа
     * @return Значение, которое нашлось, или 0 если за пределами массива <code>maxElements</code>
     */
    public int get(int pos) {
        if (pos >= maxElements)
            return 0;
        return array[pos];
    }

    /**
     * Установляет значение в позиции.
     * Не учитывает размер <code>peek</code> и увеличивает его автоматически.
     *
     * @param pos Позиция числа
     */
    public void set(int pos, int val) {
        if (pos >= maxElements)
            overflowed = true;
        else {
            array[pos] = val;
            // Writing past the end grows size to pos + 1. Skipped cells keep whatever they held.
            if (pos >= peek) {
                peek = pos + 1;
            }
        }
    }
}
