package com.velvirel.ytools.memory;

/**
 * POJO без аллоцирования памяти динамически
 * Стэк, работающий по принципу LIFO
 * Оптимизирует сохранность некоторого количества данных при заданном размере буфера
 */
public class IntStack {

    private final int maxElements;
    private int[] stack;

    private boolean overflowed = false;

    private int peek = 0;

    /**
     * Создаёт стэк на 100 значений
     */
    public IntStack() {
        maxElements = 100;
        stack = new int[maxElements];
    }

    /**
     * Создаёт данное количество значений
     *
     * @param maxValuesCount Сколько значений может вмещать
     */
    public IntStack(int maxValuesCount) {
        this.maxElements = maxValuesCount;
        stack = new int[maxElements];
    }

    /**
     * Old values stay in the buffer and only the count resets.
     */
    public void clear() {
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

    public int countItems() {
        return peek;
    }

    /**
     * Помещает запись в стэк
     *
     * @param val Добавляемое значение
     */
    public void push(int val) {
        // Unlike IntQueue, all maxElements cells are usable. Extra values are dropped and the flag
        // stays set until clear().
        if (peek >= maxElements) {
            overflowed = true;
            return;
        }

        stack[peek++] = val;
    }

    /**
     * Удаляет запись в стэке и возвращает значение
     *
     * @return Удалённое значение
     */
    public int pop() {
        // Popping an empty stack also sets the overflow flag and returns 0, so the flag covers
        // underflow too.
        if (peek == 0) {
            overflowed = true;
            return 0;
        }
        --peek;
        return stack[peek];
    }
}
